/*
 * Tests the clients screen in two modes. In send mode, selected clients get a message, and the
 * test checks the row the server stores. In pick mode, a tapped client comes back as the result.
 * The clients helper runs the lifecycle in two steps so that both adapter loads are done before
 * any rows are read.
 */
package com.fenvarix.ui.screens.salon.clients;

import android.content.ComponentName;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.cybetor.models.clients.Client;
import com.fenvarix.R;
import com.fenvarix.ui.screens.salon.SalonTestCase;
import com.fenvarix.ui.screens.salon.messages.CreateMessageActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static com.fenvarix.ui.screens.StartTest.snackbar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class ClientsTest extends SalonTestCase {

    /** Waits for both fetches (onCreate's, then onResume's). */
    private ClientsActivity clients(ActivityController<ClientsActivity> controller) throws Exception {
        // Runs create alone and keeps the first adapter, then runs the rest of the lifecycle and
        // waits for a new adapter instance. Reading rows before that could see the list replaced
        // while the test is using it.
        ClientsActivity clients = controller.create().get();
        waitFor(() -> clients.adapter != null);
        Object first = clients.adapter;
        controller.start().postCreate(null).resume().visible();
        waitFor(() -> clients.adapter != first);
        return clients;
    }

    @Test
    public void selectClientsWithAnEmailAndSendThemAMessage() throws Exception {
        signInAsOwner();
        ClientsActivity clients = clients(Robolectric.buildActivity(ClientsActivity.class));
        assertEquals(Arrays.asList("Emma Stone", "Grace Kim", "Henry Cole"), titles(clients, R.id.listView));
        tapMenu(clients, R.id.action_send);
        // Send with nothing selected shows a toast and starts nothing.
        assertEquals("Please select at least one client", ShadowToast.getTextOfLatestToast());

        // Rows 2 and 1, Henry Cole and Grace Kim, are both tapped, yet only Grace Kim reaches the
        // To line, and the toast later counts one client.
        tapRow(clients, R.id.listView, 2);
        tapRow(clients, R.id.listView, 1);
        tapMenu(clients, R.id.action_send);
        Intent intent = shadowOf(clients).getNextStartedActivity();
        CreateMessageActivity message = Robolectric.buildActivity(CreateMessageActivity.class, intent).setup().get();
        assertEquals("Grace Kim", ((TextView) message.findViewById(R.id.text_to)).getText().toString());
        tapMenu(message, R.id.action_send);
        // An empty message gets a snackbar, and the screen stays open.
        waitFor(() -> "Please enter a message".equals(snackbar(message)));

        ((EditText) message.findViewById(R.id.edit_message)).setText("Your colour appointment is confirmed");
        tapMenu(message, R.id.action_send);
        waitFor(message::isFinishing);
        assertEquals("Message sent to 1 client(s)", ShadowToast.getTextOfLatestToast());
        // Joins the last stored message's fields into one string, so a single assertion shows
        // every field that differs.
        JsonObject sent = server.list("client_messages").get(server.list("client_messages").size() - 1).getAsJsonObject();
        assertEquals("502 grace@client.test 1 Your colour appointment is confirmed", sent.get("client_id").getAsString() + " "
                + sent.get("email").getAsString() + " " + sent.get("staff_id").getAsString() + " " + sent.get("message").getAsString());
    }

    @Test
    public void pickModeHandsBackTheTappedClient() throws Exception {
        signIn("sara@bella.test", "sara123", "BELLA");
        ActivityController<ClientsActivity> controller = Robolectric.buildActivity(ClientsActivity.class);
        // Having a calling activity puts the screen in pick mode: the send item is hidden, and a
        // tap sets the result with the Client parcelable.
        shadowOf(controller.get()).setCallingActivity(new ComponentName("com.fenvarix", "Caller"));
        ClientsActivity clients = clients(controller);
        assertFalse(menuItem(clients, R.id.action_send).isVisible());
        // Looks up the position by name, so the test does not depend on where Omar Said sorts.
        tapRow(clients, R.id.listView, titles(clients, R.id.listView).indexOf("Omar Said"));
        Client picked = shadowOf(clients).getResultIntent().getParcelableExtra("Client");
        assertEquals("Omar Said", picked.name);
    }
}
