/*
 * Drives the real launcher and home screens under Robolectric with native graphics, so the saved
 * screenshots hold drawn pixels. The test fills the sign-in form through its views, idles the main
 * looper until the launcher either starts another activity or finishes, then builds the home
 * screen directly. show lays each decor view out at a fixed 1080 by 1920 size, draws it into a
 * bitmap, writes it as PNG and prints every visible text it finds by walking the view tree depth
 * first.
 */
package com.fenvarix;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvarix.ui.screens.HomeActivity;
import com.fenvarix.ui.screens.login.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): opens the launcher with the backend stand-in up, saves a
 * screenshot of it and prints its texts, then signs in as the owner and does the same for the
 * home screen it opens.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestCase {

    @Test
    public void start() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        show(login, "launcher");
        ((EditText) login.findViewById(R.id.edit_email)).setText("owner@bella.test");
        ((EditText) login.findViewById(R.id.edit_password)).setText("owner123");
        ((EditText) login.findViewById(R.id.edit_salon_code)).setText("BELLA");
        login.findViewById(R.id.button_sign_in).performClick();
        // Either outcome ends the wait; if neither happens within ten seconds, waitFor throws and
        // the test fails.
        waitFor(() -> shadowOf(login).getNextStartedActivity() != null || login.isFinishing());
        // Home is built fresh rather than from the launcher's started intent, so it reads whatever
        // state the sign-in left behind.
        show(Robolectric.buildActivity(HomeActivity.class).setup().get(), "home");
    }

    private void show(Activity activity, String name) throws Exception {
        // A condition that is already true makes waitFor idle the main looper exactly once, which
        // flushes pending posts before drawing.
        waitFor(() -> true);
        View root = activity.getWindow().getDecorView();
        // Measure and layout must come before draw; without them the views have zero size and the
        // bitmap stays blank.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The folder comes from the app.build.dir system property, or target relative to the
        // working directory; the name launcher gives target/screenshots/launcher.png.
        File file = new File(System.getProperty("app.build.dir", "target"), "screenshots/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== " + activity.getClass().getSimpleName() + " (screenshot " + file + ")");
        printTexts(root);
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty field falls back to its hint, and a missing hint becomes the string null
            // through String.valueOf, which the next line filters out along with empty text.
            String shown = text.getText().length() > 0 ? text.getText().toString() : String.valueOf(text.getHint());
            if (!shown.isEmpty() && !"null".equals(shown)) System.out.println("  " + shown);
        }
        if (view instanceof ViewGroup) {
            // Recursion stops at any view that is not visible, so children of a hidden group are
            // never printed even when they are visible themselves.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
