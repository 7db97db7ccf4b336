/*
 * Shows the current salon's specials in a list loaded through RequestManager. The list loads when
 * the screen is created, on reload, from the refresh menu item, and when an add or edit screen
 * started with request code 11 returns RESULT_OK. Tapping a row offers delete and edit, plus a
 * full-screen preview when the special has an image. The row-dismiss and row-edit callbacks of the
 * base class lead to the same delete and edit paths. Every delete asks for confirmation first, and
 * the row leaves the adapter only when the server reports success.
 */
package com.fenvarix.ui.screens.owner.specials;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybetor.base.BaseRecycledActivity;
import com.cybetor.models.BaseResponse;
import com.cybetor.models.reports.OnResponse;
import com.cybetor.models.specials.Special;
import com.cybetor.models.specials.SpecialsRequest;
import com.cybetor.models.specials.SpecialsResponse;
import com.cybetor.network.RequestManager;
import com.cybetor.ui.managers.UserManager;
import com.cybetor.utils.Utils;
import com.bumptech.glide.Glide;
import com.fenvarix.R;

public class SpecialsActivity extends BaseRecycledActivity<Special, SpecialAdapter> {

    /**
     * Holds the position of the last row handled by onItemDismiss, or -1 if there is none, so that
     * row can be redrawn when another row is dismissed.
     */
    int previousPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_specials);
        setTitle(R.string.specials);
        showBackArrow();
        setEnableSwipe(false);
        getSpecials();
    }

    @Override
    protected void reload() {
        getSpecials();
    }

    private void getSpecials() {
        new RequestManager(this).getOwnerSpecials(new SpecialsRequest(UserManager.getMySalon().salonId, UserManager.getSpecialModuleId()),
                new OnResponse<SpecialsResponse>() {
                    @Override
                    public void onResponse(SpecialsResponse specialsResponse) {
                        // On failure the server message is shown in an alert and the current list
                        // is left as it is.
                        if (specialsResponse.status)
                            setVerticalAdapter(specialsResponse.specialsList);
                        else showAlert(specialsResponse.message, null);
                    }
                });
    }

    @Override
    protected int getRecyclerViewId() {
        return R.id.recycler_view;
    }

    @Override
    protected SpecialAdapter newAdapter() {
        return new SpecialAdapter();
    }

    /**
     * Asks for confirmation in a snackbar instead of deleting at once; confirming calls
     * deleteSpecial, and any dismissal of the snackbar redraws the row at that position.
     */
    @Override
    protected void onItemDismiss(final int position) {
        super.onItemDismiss(position);

        // Redraws the row from the previous dismissal, in case it is still drawn in its swiped
        // state.
        if (previousPosition != -1) adapter.notifyItemChanged(previousPosition);
        // Taken at swipe time, so a delete that shifts the rows meanwhile does not change it.
        final Special special = items.get(position);

        showSnackBar(recyclerView, R.string.delete_special, R.string.confirm,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteSpecial(special);
                    }
                }).setCallback(new Snackbar.Callback() {
            @Override
            public void onDismissed(Snackbar snackbar, int event) {
                // This runs on every kind of dismissal, including after a confirm, so it redraws
                // whatever row is at that position by then.
                adapter.notifyItemChanged(position);
            }
        });

        previousPosition = position;
    }

    private void deleteSpecial(final Special special) {
        String salonId = UserManager.getMySalon().getSalonId();
        String moduleId = UserManager.getSpecialModuleId();

        // The delete form of SpecialsRequest also carries the special's id, while the list request
        // carries only the salon and module.
        SpecialsRequest request = new SpecialsRequest(salonId, moduleId, special.specialsId);
        new RequestManager(this).deleteSpecial(request, new OnResponse<BaseResponse>() {
            @Override
            public void onResponse(BaseResponse baseResponse) {
                showToast(baseResponse.message);
                // The row is removed by object rather than by index, so it is still found after
                // other rows have moved.
                if (baseResponse.status)
                    adapter.deleteAndNotify(special);
            }
        });
    }

    @Override
    protected void onItemEdit(int position) {
        super.onItemEdit(position);

        Special special = items.get(position);
        // 11 is the request code that onActivityResult checks before reloading the list.
        EditSpecial.edit(this, special, 11);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_refresh, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onItemClick(final Special special) {
        // A preview is offered only when the special has an image URL, because the preview loads
        // that URL into its image view.
        showOptions(special, !TextUtils.isEmpty(special.specialsImage));
    }

    private void showOptions(final Special special, boolean showPreview) {
        String[] options;

        if (showPreview)
            options = new String[]{"Delete", "Edit", "Preview"};
        else
            options = new String[]{"Delete", "Edit"};

        showOptionAlert(special.specialsTitle, options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which indexes the options array, so case 2 can only happen when Preview was
                // offered.
                switch (which) {
                    case 0:
                        // Delete from the menu confirms through a snackbar with no dismiss
                        // callback, because no row was swiped that would need redrawing.
                        showSnackBar(recyclerView, R.string.delete_special, R.string.confirm, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                deleteSpecial(special);
                            }
                        });
                        break;

                    case 1:
                        EditSpecial.edit(SpecialsActivity.this, special, 11);
                        break;

                    case 2:
                        showFullScreenDialog(SpecialsActivity.this, special);
                        break;
                }
            }
        });
    }

    private void showFullScreenDialog(SpecialsActivity specialsActivity, final Special special) {
        // Uses a full-screen theme with no title bar, so the preview covers the list.
        final Dialog dialog = new Dialog(specialsActivity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.specials_preview);

        TextView textTitle = (TextView) dialog.findViewById(R.id.special_preview_text_title);
        TextView textDone = (TextView) dialog.findViewById(R.id.special_preview_done);
        TextView textDelete = (TextView) dialog.findViewById(R.id.special_preview_delete);

        ImageView img = (ImageView) dialog.findViewById(R.id.preview_image);
        TextView textDesc = (TextView) dialog.findViewById(R.id.special_preview_text_desc);
        textTitle.setText(special.specialsTitle);
        textDesc.setText(special.specialsDescription);

        // Glide loads the image from the special's URL into the preview image view.
        Glide.with(this).
                load(Uri.parse(special.specialsImage)).
                into(img);
        dialog.show();

        textDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        textDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showConfirmationAlert(getString(R.string.are_you_sure_to_delete_special), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dial, int which) {
                        switch (which) {
                            // Only the positive button deletes; the preview closes before the
                            // request is sent, and the list updates when the response arrives.
                            case Dialog.BUTTON_POSITIVE:
                                dialog.dismiss();
                                deleteSpecial(special);
                                break;
                        }
                    }
                });
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            case R.id.action_refresh:
                getSpecials();
                handled = true;
                break;

            case R.id.action_note:
                // Opens AddSpecial with request code 11, so a successful save reloads this list.
                startActivityForResult(AddSpecial.class, 11);
                handled = true;
                break;

            default:
                handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Utils.log("getClass().getCanonicalName() : " + getClass().getCanonicalName());
        Utils.log("requestCode :  " + requestCode);
        Utils.log("resultCode :  " + resultCode);
        Utils.log("data : " + data);

        // The list reloads only for RESULT_OK with request code 11, and the base class gets every
        // result in both branches.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case 11:
                        getSpecials();
                        break;
                }

                super.onActivityResult(requestCode, resultCode, data);
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
