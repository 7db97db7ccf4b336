package com.fenvarix.ui.screens.owner.specials;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.cybetor.models.specials.Special;
import com.cybetor.network.ImageUtils;
import com.fenvarix.R;

/**
 * The add form filled with a special; saving sends the change for that special's id.
 */
public class EditSpecial extends AddSpecial {

    public static void edit(Activity activity, Special special, int requestCode) {
        Intent intent = new Intent(activity, EditSpecial.class);
        intent.putExtra(Special.class.getSimpleName(), special);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.edit_special);
        Special special = getIntent().getParcelableExtra(Special.class.getSimpleName());
        specialsId = special.specialsId;
        mTitle.setText(special.specialsTitle);
        mDescription.setText(special.specialsDescription);
        mVideoUrl.setText(special.specialsVideoURL);
        // The switch first: turning it on makes the dates clickable, turning it off clears them.
        mDateSpecific.setChecked("Yes".equalsIgnoreCase(special.dateSpecific));
        mStartDate.setText(special.specialsStartDate);
        mEndDate.setText(special.specialsEndDate);
        mStatus.setChecked("Active".equalsIgnoreCase(special.specialsStatus));
        mNotifyUsers.setChecked("on".equalsIgnoreCase(special.pushToUsers));
        // The current image stays unless a new one is cropped.
        if (!TextUtils.isEmpty(special.specialsImage)) {
            ImageUtils.load(this, special.specialsImage, mImageForSpecial);
            gone(mClickHere);
        }
    }
}
