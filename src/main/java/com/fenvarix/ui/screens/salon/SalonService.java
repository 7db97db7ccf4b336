package com.fenvarix.ui.screens.salon;

import android.support.annotation.DrawableRes;

/**
 * One row of the salon menu: its title and icon.
 */
public class SalonService {

    public final String title;
    @DrawableRes
    public final int icon;

    public SalonService(String title, @DrawableRes int icon) {
        this.title = title;
        this.icon = icon;
    }
}
