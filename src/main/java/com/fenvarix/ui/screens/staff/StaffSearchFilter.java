/*
 * Filters staff users on name or designation, each lowercased and checked on its own.
 */
package com.fenvarix.ui.screens.staff;

import com.cybetor.base.SearchFilter;
import com.cybetor.models.User;

import java.util.List;

/**
 * Matches staff by name or designation.
 */
public abstract class StaffSearchFilter extends SearchFilter<User> {

    public StaffSearchFilter(List<User> stylists) {
        super(stylists);
    }

    @Override
    protected boolean matches(User user, String query) {
        return contains(user.name, query) || contains(user.designation, query);
    }

    /**
     * A null field never matches, so a query of null finds nothing in it.
     */
    private static boolean contains(String text, String query) {
        return text != null && text.toLowerCase().contains(query);
    }
}
