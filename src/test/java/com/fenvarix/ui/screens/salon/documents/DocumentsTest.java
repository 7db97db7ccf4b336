/*
 * Tests the documents screen as the owner: the list, the first row's date line, search by title,
 * and a tap that saves the file under the app's external files folder and starts a PDF viewer. It
 * also checks that a salon with no documents gets a dialog saying so.
 */
package com.fenvarix.ui.screens.salon.documents;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvarix.App;
import com.fenvarix.R;
import com.fenvarix.ui.screens.salon.SalonTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DocumentsTest extends SalonTestCase {

    @Test
    public void searchDocumentsAndATapDownloadsAndOpensTheFile() throws Exception {
        signInAsOwner();
        DocumentsActivity documents = Robolectric.buildActivity(DocumentsActivity.class).setup().get();
        waitFor(() -> documents.adapter != null);
        assertEquals(Arrays.asList("Staff Handbook", "Health and Safety Rules", "Price List 2027", "Floor Plan"),
                titles(documents, R.id.listView));
        ListView list = (ListView) documents.findViewById(R.id.listView);
        View row = list.getAdapter().getView(0, null, list);
        // The date appears with no spaces between month, day and year.
        assertEquals("Mar12,2026", ((TextView) row.findViewById(R.id.textDescription)).getText().toString());

        // 'price' matches 'Price List 2027', so the search ignores case. A query with no match
        // empties the list, and an empty query restores it before the tap.
        search(documents, "price");
        assertEquals(Collections.singletonList("Price List 2027"), titles(documents, R.id.listView));
        search(documents, "invoice");
        assertEquals(Collections.emptyList(), titles(documents, R.id.listView));
        search(documents, "");

        tapRow(documents, R.id.listView, 0);
        // Waits for the view intent, which comes once the file is saved. peek leaves the intent in
        // place for getNextStartedActivity.
        waitFor(() -> shadowOf(documents).peekNextStartedActivity() != null);
        Intent view = shadowOf(documents).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " application/pdf", view.getAction() + " " + view.getType());
        File file = new File(App.get().getExternalFilesDir(null), "Salon Staff/staff-handbook.pdf");
        // The saved file must begin with the PDF header bytes.
        assertTrue(new String(Files.readAllBytes(file.toPath()), "UTF-8").startsWith("%PDF"));
    }

    @Test
    public void aSalonWithoutDocumentsSaysSo() throws Exception {
        signIn("rita@bella.test", "rita123", "BELLARIV");
        Robolectric.buildActivity(DocumentsActivity.class).setup();
        // Nothing but the dialog is checked, and its android message view holds the text.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("No Document found", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }
}
