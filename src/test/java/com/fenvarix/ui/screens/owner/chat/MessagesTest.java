package com.fenvarix.ui.screens.owner.chat;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cybetor.models.chat.ChatType;
import com.cybetor.models.chat.Message;
import com.fenvarix.App;
import com.fenvarix.AppTestCase;
import com.fenvarix.R;
import com.fenvarix.ui.screens.HomeActivity;
import com.fenvarix.ui.screens.StartTest;
import com.fenvarix.ui.screens.badges.Dialogs;
import com.fenvarix.ui.screens.staff.StaffListActivity;
import com.fenvarix.ui.screens.owner.chat.group.GroupMessagesActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The server (REST) chat: 1:1 and group histories, sends and "load more". */
public class MessagesTest extends AppTestCase {

    /** The screen with the extras its navigate method puts, created but not yet resumed. */
    private static <T extends MessagesActivity> ActivityController<T> chat(Class<T> type, String opponentId, ChatType chatType) {
        Intent intent = new Intent(App.get(), type).putExtra("OpponentId", opponentId).putExtra("Name", "Chat")
                .putExtra("ChatType", chatType.toString());
        return Robolectric.buildActivity(type, intent).create();
    }

    private static void send(Activity chat, String text) {
        ((EditText) chat.findViewById(R.id.edit_message)).setText(text);
        chat.findViewById(R.id.image_send).performClick();
    }

    private static String text(MessagesActivity chat, int position) {
        RecyclerView list = chat.findViewById(R.id.recycler_view);
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(row, position);
        return ((TextView) row.itemView.findViewById(R.id.text_message)).getText().toString();
    }

    @Test
    public void oneToOneHistorySendAndLoadMore() throws Exception {
        signIn("manager@bella.test", "manager123", "BELLA");
        ActivityController<MessagesActivity> controller = chat(MessagesActivity.class, "4", ChatType.INDIVIDUAL);
        MessagesActivity chat = controller.get();
        // The newest page of the history with Tom
        waitFor(() -> chat.getItems().size() == 10);
        assertEquals("I'll be there", text(chat, 9));
        // While shown it polls; from then on "load more" is offered and brings the older messages
        controller.start().resume();
        View loadMore = chat.findViewById(R.id.text_load_more);
        waitFor(() -> loadMore.getVisibility() == View.VISIBLE);
        loadMore.performClick();
        waitFor(() -> chat.getItems().size() == 14);
        assertEquals("Morning Tom, are you in at nine?", text(chat, 0));

        send(chat, "See you at nine");
        // what is typed while it is sent stays in the input
        EditText input = chat.findViewById(R.id.edit_message);
        input.setText("Bring the foils");
        waitFor(() -> chat.getItems().size() == 15);
        assertEquals("Message sent", ShadowToast.getTextOfLatestToast());
        assertEquals("Bring the foils", input.getText().toString());
        assertEquals("See you at nine", text(chat, 14));
        controller.pause().stop().destroy();

        // Tom's screen reads it from the server, on the other side
        signIn("tom@bella.test", "tom123", "BELLA");
        MessagesActivity tom = chat(MessagesActivity.class, "2", ChatType.INDIVIDUAL).get();
        waitFor(() -> tom.getItems().size() == 10);
        Message last = tom.getItems().get(9);
        assertEquals("See you at nine", last.message);
        assertEquals("2", last.sender());
    }

    @Test
    public void groupHistoryAndSendsTheServerAcceptsOrRefuses() throws Exception {
        signIn("tom@bella.test", "tom123", "BELLA");
        // The home's Chat offers a new chat with a picked staff member, or one of the salon's groups
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        StartTest.pick(home, "Chat");
        waitFor(() -> Dialogs.latest() != null);
        Dialogs.pick("New chat");
        assertEquals(StaffListActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        StartTest.pick(home, "Chat");
        waitFor(() -> Dialogs.latest() != null);
        Dialogs.pick("Stylists");
        // The first history request, made while the screen is created, already names the group
        GroupMessagesActivity chat = Robolectric.buildActivity(GroupMessagesActivity.class, shadowOf(home).getNextStartedActivity()).create().get();
        waitFor(() -> chat.getItems().size() == 5);
        assertEquals("Left them at station 2", text(chat, 4));
        assertEquals("Sara Diaz", chat.getItems().get(4).senderName);

        send(chat, "Thanks Sara");
        waitFor(() -> chat.getItems().size() == 6);
        assertEquals("Thanks Sara", text(chat, 5));
        GroupMessagesActivity again = chat(GroupMessagesActivity.class, "stylists", ChatType.GROUP).get();
        waitFor(() -> again.getItems().size() == 6);
        assertEquals("4", again.getItems().get(5).sender());

        // A group the server does not know: nothing is shown and its refusal is told
        GroupMessagesActivity unknown = chat(GroupMessagesActivity.class, "nope", ChatType.GROUP).get();
        send(unknown, "Anyone?");
        waitFor(() -> "Group not found".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(unknown.getItems().isEmpty());
    }
}
