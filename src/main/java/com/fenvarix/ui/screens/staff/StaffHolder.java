/*
 * Fills one staff row with a user's name, designation, photo, email and phone, and can make the
 * phone and email open the dialer or an email chooser. The two-argument constructor looks up the
 * row's views and fixes whether contacts are clickable. bind then copies a User into those views;
 * only when contacts are clickable does it keep that user and register this holder as the click
 * listener, so that onClick can read the user's email or phone.
 */
package com.fenvarix.ui.screens.staff;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.cybetor.base.BaseListHolder;
import com.cybetor.models.User;
import com.cybetor.network.ImageUtils;
import com.cybetor.ui.components.CircleImageView;
import com.fenvarix.R;

public class StaffHolder extends BaseListHolder implements View.OnClickListener {
    protected CircleImageView image;
    protected TextView mName;
    protected TextView mDesignation;
    protected TextView mPhone;
    /**
     * Set only in bind, and only when contacts are clickable. onClick reads it; otherwise it stays
     * null and no listener is registered.
     */
    User user;
    protected TextView mEmail;
    boolean isPhoneEmailClickable = false;

    public StaffHolder(View view){
        super(view);
    }

    public StaffHolder(View view, boolean isPhoneEmailClickable){
        this(view);
        this.isPhoneEmailClickable = isPhoneEmailClickable;
        image = (CircleImageView) view.findViewById(R.id.image_profile);
        mName = bindText(R.id.name);
        mDesignation = bindText(R.id.text_designation);
        mPhone = bindText(R.id.text_phone);
        mEmail = bindText(R.id.email);
    }

    public void bind(User stylist){
        mName.setText(stylist.name);
        mDesignation.setText(stylist.designation);
        ImageUtils.load(view.getContext(),stylist.image,image, R.drawable.icon);
        mEmail.setText(stylist.email);
        mPhone.setText(stylist.phone);
        if(isPhoneEmailClickable) {
            user = stylist;
            enableEmailPhoneClick();
        }
    }

    public void enableEmailPhoneClick(){
        mPhone.setOnClickListener(this);
        mEmail.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){

            case R.id.email:
                // The subject and text are left empty, so the chosen client opens with just the
                // recipient filled in.
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                String[] to = {user.email};
                emailIntent.putExtra(Intent.EXTRA_EMAIL, to);
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
                emailIntent.putExtra(Intent.EXTRA_TEXT, "");
                emailIntent.setType("message/rfc822");
                Intent chooserIntent = Intent.createChooser(emailIntent, "Choose an Email client :");
                // NEW_TASK lets the start succeed even when the view's context is not an Activity.
                chooserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                view.getContext().startActivity(chooserIntent);
                break;

            case R.id.text_phone:
                // ACTION_DIAL only fills the dialer with the number; the user still places the
                // call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + user.phone));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                view.getContext().startActivity(intent);
                break;

            default:
                break;
        }
    }

}
