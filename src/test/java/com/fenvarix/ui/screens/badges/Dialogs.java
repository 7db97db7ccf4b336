package com.fenvarix.ui.screens.badges;

import android.app.Dialog;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

/** Reads and taps the app's alert on show (not the progress dialog) in the tests of this area. */
public class Dialogs {

    public static AlertDialog latest() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof AlertDialog && dialog.isShowing() ? (AlertDialog) dialog : null;
    }

    public static String message() {
        return latest() == null ? null : ((TextView) latest().findViewById(android.R.id.message)).getText().toString();
    }

    /** Taps the list item with this text; fails when there is none. */
    public static void pick(String text) {
        ListView list = latest().getListView();
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i).toString().equals(text)) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no item " + text);
    }
}
