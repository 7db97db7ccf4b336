/*
 * Gives the salon tests static helpers that read and drive screens through their views. titles
 * builds each list row from the adapter, tapRow clicks a list position, and menuItem finds an
 * action bar item that tapMenu and search then act on. The menu helpers need the screen to use the
 * support Toolbar with the appcompat action_bar id.
 */
package com.fenvarix.ui.screens.salon;

import android.app.Activity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvarix.AppTestCase;
import com.fenvarix.R;

import java.util.ArrayList;
import java.util.List;

/** Reads the salon screens as the user sees them: list rows and action bar items. */
public abstract class SalonTestCase extends AppTestCase {

    /** The titles of the rows the list shows. */
    public static List<String> titles(Activity activity, int listId) {
        ListView list = (ListView) activity.findViewById(listId);
        List<String> titles = new ArrayList<>();
        // Each row is built with getView and no recycled view, so rows beyond the screen are read
        // too. A list with no adapter gives an empty list.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // Every row layout must have a TextView with id textTitle, or the cast fails.
            titles.add(((TextView) row.findViewById(R.id.textTitle)).getText().toString());
        }
        return titles;
    }

    /**
     * Passes the position as both the position and the id, with a null view, so the click listener
     * receives no row view.
     */
    public static void tapRow(Activity activity, int listId, int position) {
        ((ListView) activity.findViewById(listId)).performItemClick(null, position, position);
    }

    public static MenuItem menuItem(Activity activity, int id) {
        Toolbar bar = (Toolbar) activity.findViewById(android.support.v7.appcompat.R.id.action_bar);
        return bar.getMenu().findItem(id);
    }

    public static void tapMenu(Activity activity, int id) {
        // Calls onOptionsItemSelected directly, with no check that the item is visible or enabled.
        activity.onOptionsItemSelected(menuItem(activity, id));
    }

    /**
     * The false argument sets the query without submitting it, so only the text-change listener
     * reacts.
     */
    public static void search(Activity activity, String query) {
        ((SearchView) menuItem(activity, R.id.action_search).getActionView()).setQuery(query, false);
    }
}
