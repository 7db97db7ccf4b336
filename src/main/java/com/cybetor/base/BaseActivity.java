/*
 * Shared base for the app's screens: typed view lookups, back arrow and subtitle on whatever
 * action bar is present, an optional reload menu item, intents for navigation, files, email and
 * dialing, receiver registration, dialogs, snackbars, toasts, a progress dialog and runtime
 * permissions. Three pieces of state tie the methods together. reloadMenu is read on each menu
 * build. progress is created once and closed in onDestroy. onPermissionGrantAction is stored by
 * the request methods and consumed by onRequestPermissionsResult. The message and progress helpers
 * post their work through runOnUiThread, which is why other threads may call them.
 */
package com.cybetor.base;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cybetor.utils.FileUtils;
import com.fenvarix.R;

import java.io.File;

/**
 * Base of every screen. Uses the window's action bar, or the Toolbar a subclass sets with
 * setSupportActionBar, so nothing here depends on its own setContentView. Toasts, snackbars and
 * the progress dialog may be shown from any thread.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Receives the permissions array exactly as onRequestPermissionsResult was given it.
     */
    public interface OnPermissionGrantAction {
        void onPermissionGranted(String[] permissions);
    }

    /**
     * One request code serves every request method, so onRequestPermissionsResult treats them all
     * alike; results with any other code go only to super.
     */
    private static final int REQUEST_PERMISSIONS = 901;

    /**
     * Read each time onCreateOptionsMenu builds the menu.
     */
    private boolean reloadMenu;
    /**
     * Built on the first showProgress and reused for every later call.
     */
    private ProgressDialog progress;
    /**
     * The callback waiting on a permission result; it is cleared as soon as it fires.
     */
    private OnPermissionGrantAction onPermissionGrantAction;

    // View binding

    public TextView bindText(int id) {
        // These helpers only cast findViewById: an id that is absent gives null, and a view of
        // another type fails the cast.
        return (TextView) findViewById(id);
    }

    public TextView bindText(View parent, int id) {
        return (TextView) parent.findViewById(id);
    }

    public ImageView bindImage(int id) {
        return (ImageView) findViewById(id);
    }

    public EditText bindEdit(int id) {
        return (EditText) findViewById(id);
    }

    public LinearLayout bindLinear(int id) {
        return (LinearLayout) findViewById(id);
    }

    public ListView bindListView(int id) {
        return (ListView) findViewById(id);
    }

    public void gone(View view) {
        view.setVisibility(View.GONE);
    }

    public void visible(View view) {
        view.setVisibility(View.VISIBLE);
    }

    // Action bar and menu

    public void showBackArrow() {
        // getSupportActionBar is null when the theme has no bar and no Toolbar was set, so the
        // call is then a no-op.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    public void setSubtitle(CharSequence subtitle) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setSubtitle(subtitle);
        }
    }

    /** Adds a reload item to the menu; selecting it calls reload(). */
    public void setEnableReloadMenu(boolean enable) {
        reloadMenu = enable;
        // Rebuilds the menu so onCreateOptionsMenu sees the new flag at once.
        supportInvalidateOptionsMenu();
    }

    /**
     * Does nothing by default; subclasses that enable the reload menu override it.
     */
    protected void reload() {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (reloadMenu) {
            getMenuInflater().inflate(R.menu.menu_reload, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item is the arrow from showBackArrow, and it simply finishes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        if (item.getItemId() == R.id.action_reload) {
            reload();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // Navigation

    public void startActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    /** The extra goes under its class's simple name, the key the started screens read. */
    public void startActivity(Class<?> cls, Parcelable extra) {
        // For example, a Parcelable of a class named Item is put under the key "Item", so the
        // receiving screen must read it with that same simple name.
        startActivity(new Intent(this, cls).putExtra(extra.getClass().getSimpleName(), extra));
    }

    public void startActivityForResult(Class<?> cls, int requestCode) {
        startActivityForResult(new Intent(this, cls), requestCode);
    }

    public boolean isStartedForResult() {
        // getCallingActivity is non-null only when this screen was launched through
        // startActivityForResult.
        return getCallingActivity() != null;
    }

    public void openBrowser(Uri uri) {
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    /** Opens the file in another app, through the app's FileProvider, typed by its extension. */
    public void viewFile(File file) {
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(FileUtils.getExtension(file.getName()));
        // getUriForFile throws IllegalArgumentException for a file outside the paths configured
        // for this authority. The read flag lets the receiving app open the content URI.
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(FileProvider.getUriForFile(this, "com.cybetor.provider", file), type == null ? "*/*" : type)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            showSnackBar("No app found to open " + file.getName());
        }
    }

    public void sendEmail(String to, String subject, String body) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + to))
                .putExtra(Intent.EXTRA_SUBJECT, subject)
                .putExtra(Intent.EXTRA_TEXT, body);
        // A chooser with no title, so the user picks the mail app each time.
        startActivity(Intent.createChooser(intent, null));
    }

    public void dial(String phone) {
        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
    }

    /** A plain receiver for this app's own broadcasts; unregister it with unregisterReceiver. */
    public Intent registerReceiver(BroadcastReceiver receiver, String action) {
        IntentFilter filter = new IntentFilter(action);
        // From Android 13 a runtime receiver can be flagged not exported, so it gets only this
        // app's broadcasts; older versions take no such flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        }
        return registerReceiver(receiver, filter);
    }

    // Dialogs and messages

    public void showAlert(String message) {
        showAlert(message, null);
    }

    public void showAlert(String message, DialogInterface.OnClickListener ok) {
        // A null listener still shows OK, which just closes the dialog.
        new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, ok).show();
    }

    /** A list dialog; the listener gets the index of the picked item. */
    public void showAlert(String title, String[] items, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(this).setTitle(title).setItems(items, listener).show();
    }

    public void showOptionAlert(String title, String[] options, DialogInterface.OnClickListener listener) {
        showAlert(title, options, listener);
    }

    /** The listener gets Dialog.BUTTON_POSITIVE or BUTTON_NEGATIVE. */
    public void showConfirmationAlert(String message, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(this).setMessage(message)
                .setPositiveButton(android.R.string.yes, listener)
                .setNegativeButton(android.R.string.no, listener)
                .show();
    }

    public void showSnackBar(int resId) {
        showSnackBar(getString(resId));
    }

    public void showSnackBar(String message) {
        showSnackBar(message, null, null);
    }

    /**
     * Anchored to the window's content root. With a null action or listener the snackbar shows no
     * action button.
     */
    public void showSnackBar(final String message, final String action, final View.OnClickListener listener) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Snackbar.make(findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG)
                        .setAction(action, listener).show();
            }
        });
    }

    /** Shown at once on the UI thread, and returned so the caller can add a callback. */
    public Snackbar showSnackBar(View anchor, int messageRes, int actionRes, View.OnClickListener listener) {
        Snackbar snackbar = Snackbar.make(anchor, messageRes, Snackbar.LENGTH_LONG).setAction(actionRes, listener);
        snackbar.show();
        return snackbar;
    }

    /** A snackbar that stays until its OK is tapped. */
    public void showSnackBarDefaultAction(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // LENGTH_INDEFINITE keeps it up until the OK action below dismisses it.
                final Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), message, Snackbar.LENGTH_INDEFINITE);
                snackbar.setAction(android.R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        snackbar.dismiss();
                    }
                }).show();
            }
        });
    }

    public void showToast(int resId) {
        showToast(getString(resId));
    }

    public void showToast(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void showProgress(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Skipped while the screen is finishing, since a dialog shown on a closing window
                // can fail.
                if (isFinishing()) {
                    return;
                }
                // Not cancelable, so back cannot close it; only dismissProgress or onDestroy do.
                if (progress == null) {
                    progress = new ProgressDialog(BaseActivity.this);
                    progress.setCancelable(false);
                }
                // A second showProgress while it is open just swaps the message on the same
                // dialog.
                progress.setMessage(message);
                progress.show();
            }
        });
    }

    public void dismissProgress() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Does nothing when the dialog was never created or is already hidden.
                if (progress != null && progress.isShowing()) {
                    progress.dismiss();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Closed before super.onDestroy so the dialog's window does not outlive the activity.
        if (progress != null) {
            progress.dismiss();
        }
        super.onDestroy();
    }

    public void hideKeyboard(View view) {
        // Any view attached to the window gives the token; a null view is ignored.
        if (view != null) {
            InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    // Permissions

    private boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean isCameraPermissionGranted() {
        return isGranted(Manifest.permission.CAMERA);
    }

    public boolean isReadStoragePermissionGranted() {
        return isGranted(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    public boolean isWriteStoragePermissionGranted() {
        return isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public boolean isLocationPermissionGranted() {
        return isGranted(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    public void requestCameraPermissions(OnPermissionGrantAction onGranted) {
        // Stored before the request, so the result handler has the action to run.
        onPermissionGrantAction = onGranted;
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_PERMISSIONS);
    }

    /**
     * Sets no action, so whatever was last given to setOnPermissionGrantAction or
     * requestCameraPermissions runs on success.
     */
    public void requestStorageAndCameraPermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, REQUEST_PERMISSIONS);
    }

    public void requestLocationPermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_PERMISSIONS);
    }

    /** Runs once all the requested permissions are granted. */
    public void setOnPermissionGrantAction(OnPermissionGrantAction action) {
        onPermissionGrantAction = action;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result means the request was interrupted. Like a foreign request code, it
        // returns with the pending action kept.
        if (requestCode != REQUEST_PERMISSIONS || grantResults.length == 0) {
            return;
        }
        // One denial stops everything. For example, storage denied but camera granted runs nothing
        // and leaves the action pending for a later request.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        // The action is read and cleared before it is called, so it fires at most once and may
        // itself set a new action.
        OnPermissionGrantAction action = onPermissionGrantAction;
        onPermissionGrantAction = null;
        if (action != null) {
            action.onPermissionGranted(permissions);
        }
    }
}
