package com.fenvarix.ui.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cybetor.base.BaseActivity;
import com.cybetor.network.ImageUtils;
import com.fenvarix.R;

/**
 * Shows one image from its URL on the whole screen.
 */
public class ViewImageActivity extends BaseActivity {

    private static final String URL = "Url";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_image);
        showBackArrow();
        ImageUtils.load(this, getIntent().getStringExtra(URL), bindImage(R.id.image_view));
    }

    public static void navigateWithUrl(Context context, String url) {
        context.startActivity(new Intent(context, ViewImageActivity.class).putExtra(URL, url));
    }
}
