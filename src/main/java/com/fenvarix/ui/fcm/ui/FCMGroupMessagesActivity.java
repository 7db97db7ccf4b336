/*
 * Runs a group chat screen on top of FCMMessagesActivity, using a GroupConversation passed in the
 * intent. For a custom group, onCreate also listens to the group's own node: each update replaces
 * the group, keeps members already loaded in full, and shows or hides the message input depending
 * on whether the signed-in user is still a member. loadMembers swaps placeholder members, those
 * without a staffId, for users loaded from the database. loadHistory streams the group's messages,
 * addOrUpdateItem attaches a sender to each one, and markAsRead records a per-user read flag.
 * sendMessage pushes the message to the group's conversation node and sends a push notification to
 * the members' staff ids, and onDestroy stops the message listener.
 */
package com.fenvarix.ui.fcm.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.cybetor.models.appointments.locations.response.AppointmentLocationInfo;
import com.cybetor.models.chat.ChatType;
import com.cybetor.models.fcm.ChatMessage;
import com.cybetor.models.fcm.ChatUser;
import com.cybetor.models.fcm.GroupConversation;
import com.cybetor.models.reports.OnResponse;
import com.cybetor.utils.Globals;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.fenvarix.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FCMGroupMessagesActivity extends FCMMessagesActivity {

    /**
     * Group being shown; it comes from the intent extra and is replaced by each update of a custom
     * group's node.
     */
    GroupConversation groupConversation;

    @Override protected void onCreate(Bundle savedInstanceState) {
        // The extra key is the class's simple name, the same key navigate uses, and chatType is
        // set before super.onCreate so it is already in place during the parent's setup.
        groupConversation = getIntent().getParcelableExtra(GroupConversation.class.getSimpleName());
        chatType = groupConversation.getChatType();
        super.onCreate(savedInstanceState);
        setTitle(groupConversation.name);
        // Only the in-memory copy's counter is reset here; nothing is written back to the
        // database.
        groupConversation.unreadCount = 0;
        loadMembers();

        if (groupConversation.isCustomGroup()) {
            // addValueEventListener fires once with the current data and then again on every
            // change, so membership and the input visibility follow the group as it changes.
            fireBaseManager.group(groupConversation.id).addValueEventListener(new ValueEventListener() {
                @Override public void onDataChange(DataSnapshot dataSnapshot) {
                    GroupConversation conversation = fireBaseManager.findGroupConversation(dataSnapshot);
                    // Members already loaded stay loaded, so pushes still find their staff ids.
                    for (ChatUser member : groupConversation.members) {
                        // Matching uses ChatUser equality, so members absent from the new snapshot
                        // are dropped, and newly added ones stay placeholders until the
                        // loadMembers call below loads them.
                        int index = conversation.members.indexOf(member);
                        if (index >= 0) conversation.members.set(index, member);
                    }
                    groupConversation = conversation;
                    loadMembers();
                    // This probe has only userIdFcm set, so the membership check depends on
                    // ChatUser equality matching that field.
                    ChatUser chatUser = new ChatUser();
                    chatUser.userIdFcm = fireBaseManager.firebaseUser.getUid();
                    if (conversation.members.contains(chatUser)) {
                        findViewById(R.id.layout_msg).setVisibility(View.VISIBLE);
                    } else {
                        // Hiding layout_msg stops a removed member from sending, while the history
                        // stays visible.
                        findViewById(R.id.layout_msg).setVisibility(View.GONE);
                        showSnackBar("You are not member now");
                    }
                }

                @Override public void onCancelled(DatabaseError databaseError) {

                }
            });
        }
    }

    /** Loads in full the members that are only placeholders without a staffId. */
    private void loadMembers() {
        // Walks a copy so that replacing entries in groupConversation.members does not change the
        // list being iterated.
        List<ChatUser> members = new ArrayList<>();

        for (ChatUser member : groupConversation.members) {
            members.add(member);
        }

        for (final ChatUser member : members) {
            if (TextUtils.isEmpty(member.staffId)) {
                // The index is taken now and used when the load answers; a null user or an index
                // of -1 leaves the placeholder in place.
                final int index = groupConversation.members.indexOf(member);
                fireBaseManager.loadUser(member.userIdFcm, new OnResponse<ChatUser>() {
                    @Override public void onResponse(ChatUser chatUser) {
                        if (index >= 0 && chatUser != null) {
                            // The loaded user takes over the placeholder's FCM id, so later
                            // equality checks and sender lookups still match it.
                            chatUser.userIdFcm = member.userIdFcm;
                            groupConversation.members.set(index, chatUser);
                        }
                    }
                });
            }
        }
    }

    /**
     * For group chats, reads the child conversations/<group>/<message key>/<uid>; if it is absent,
     * it writes uid: true under the message. Either way the local message becomes read. Other chat
     * types do nothing.
     */
    @Override public void markAsRead(final ChatMessage chatMessage) {
        if (chatType == ChatType.GROUP) {
            final String userId = fireBaseManager.firebaseUser.getUid();
            fireBaseManager.groupConversations(groupConversation.id).child(chatMessage.key).child(userId)
                    .addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override public void onDataChange(DataSnapshot dataSnapshot) {
                            if (!dataSnapshot.exists()) {
                                chatMessage.isRead = true;
                                Map<String, Object> read = new HashMap<>();
                                read.put(userId, true);
                                fireBaseManager.groupConversations(groupConversation.id).child(chatMessage.key)
                                        .updateChildren(read);
                            } else {
                                chatMessage.isRead = true;
                            }
                        }

                        @Override public void onCancelled(DatabaseError databaseError) {

                        }
                    });
        }
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        // The group menu is inflated before the parent's, so the parent's items are added after
        // it.
        getMenuInflater().inflate(R.menu.menu_groups, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        // The members screen opens only for current members. It receives the group and the
        // AppointmentLocationInfo this activity was started with; super is called for every item.
        if (item.getItemId() == R.id.action_members) {
            ChatUser chatUser = new ChatUser();
            chatUser.userIdFcm = fireBaseManager.firebaseUser.getUid();
            if (groupConversation.members.contains(chatUser)) {
                Intent intent = new Intent(this, FCMGroupInfoActivity.class);
                intent.putExtra(GroupConversation.class.getSimpleName(), groupConversation);
                AppointmentLocationInfo info =
                        getIntent().getParcelableExtra(AppointmentLocationInfo.class.getSimpleName());
                intent.putExtra(AppointmentLocationInfo.class.getSimpleName(), info);
                startActivity(intent);
            } else {
                showSnackBar("You are not member now");
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Finds the sender among the members by FCM id. If the sender's name is still empty, the
     * message is added at once and its user is filled in when loadUser answers, then the adapter
     * is refreshed. If no member matches, the message is added with a null user, which the holder
     * shows as the group icon.
     */
    @Override public void addOrUpdateItem(final ChatMessage chatMessage) {
        ChatUser sender = null;
        for (ChatUser user : groupConversation.members) {
            if (user.userIdFcm.equals(chatMessage.fromId)) {
                sender = user;
                break;
            }
        }
        if (sender != null && TextUtils.isEmpty(sender.name)) {
            fireBaseManager.loadUser(sender.userIdFcm, new OnResponse<ChatUser>() {
                @Override public void onResponse(ChatUser chatUser) {
                    chatMessage.user = chatUser;
                    adapter.notifyDataSetChanged();
                }
            });
            super.addOrUpdateItem(chatMessage);
        } else {
            chatMessage.user = sender;
            super.addOrUpdateItem(chatMessage);
        }
    }

    /**
     * The offset argument is not used. This listens to the whole group message stream.
     */
    @Override public void loadHistory(int offset) {
        // Adds, changes and moves all go through addOrUpdate, and removals go through
        // removeMessage; a cancelled listen is ignored.
        fireBaseManager.listenToGroupMessages(this.groupConversation.id, new ChildEventListener() {
            @Override public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                addOrUpdate(dataSnapshot);
            }

            @Override public void onChildChanged(DataSnapshot dataSnapshot, String s) {
                addOrUpdate(dataSnapshot);
            }

            @Override public void onChildRemoved(DataSnapshot dataSnapshot) {
                removeMessage(dataSnapshot);
            }

            @Override public void onChildMoved(DataSnapshot dataSnapshot, String s) {
                addOrUpdate(dataSnapshot);
            }

            @Override public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Reads the group's conversation node once and then pushes the message under a new key. When
     * the node already exists, the input is cleared on completion even if the write failed; for a
     * new node it is cleared only on success.
     */
    @Override public void sendMessage(final ChatMessage chatMessage) {

        fireBaseManager.groupConversations(groupConversation.id)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override public void onDataChange(DataSnapshot dataSnapshot) {
                        // These are the only fields of the message that toMap writes into the
                        // stored entry.
                        List<String> keys = new ArrayList<String>();
                        keys.add("content");
                        keys.add("fromID");
                        keys.add("timestamp");
                        keys.add("type");

                        if (dataSnapshot.exists()) {
                            // push() creates a new unique child key, so each sent message becomes
                            // its own entry.
                            fireBaseManager.groupConversations(groupConversation.id).push()
                                    .setValue(chatMessage.toMap(keys), new DatabaseReference.CompletionListener() {
                                        @Override
                                        public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                                            mMessage.setText("");
                                        }
                                    });
                        } else {
                            fireBaseManager.groupConversations(groupConversation.id).push()
                                    .setValue(chatMessage.toMap(keys), new DatabaseReference.CompletionListener() {
                                        @Override
                                        public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                                            if (databaseError == null) {
                                                mMessage.setText("");
                                            }
                                        }
                                    });
                        }
                    }

                    @Override public void onCancelled(DatabaseError databaseError) {
                        // If the read is cancelled, the user sees the error and no database write
                        // happens, but the notification below is still posted.
                        showSnackBar(R.string.error_try_again);
                    }
                });

        // The notification is built straight away rather than after the write, because the
        // database calls above finish asynchronously.
        List<String> receiverIds = new ArrayList<>();

        for (ChatUser chatUser : groupConversation.members) {
            // Skips members without a staffId and the sender's own staff id. For example, members
            // with staff ids "12", "" and "40", with current user "40", give receivers ["12"].
            if (!TextUtils.isEmpty(chatUser.staffId) && !chatUser.staffId.equals(currentUserId)) {
                receiverIds.add(chatUser.staffId);
            }
        }

        String receivers = TextUtils.join(",", receiverIds);
        // When no staff member is found, the last receiver list saved for this group is reused. A
        // non-empty list is saved for that purpose.
        if (receivers.length() == 0) {
            // For example, a saved value "12,33" under key "receivers" + group id gives ["12",
            // "33"].
            String[] savedReceiverIds = Globals.loadPreferences(this, "receivers" + groupConversation.id).split(",");
            receiverIds = new ArrayList<>(Arrays.asList(savedReceiverIds));
        } else {
            Globals.savePreferences(this, "receivers" + groupConversation.id, TextUtils.join(",", receiverIds));
        }
        postPushMessage(chatMessage, groupConversation, receiverIds);
    }

    @Override protected void onDestroy() {
        // The group's message listener is removed only when a group was loaded; this runs after
        // the parent's own teardown.
        super.onDestroy();
        if (groupConversation != null) {
            fireBaseManager.stopGroupMessagesConversationsListening(groupConversation.id);
        }
    }

    /**
     * Starts the group screen from the chat list, putting the group and location info in extras
     * keyed by the simple class names that onCreate and the members menu read.
     */
    public static void navigate(FCMChatsActivity activity, GroupConversation chat, AppointmentLocationInfo info) {
        Intent intent = new Intent(activity, FCMGroupMessagesActivity.class);
        intent.putExtra(chat.getClass().getSimpleName(), chat);
        intent.putExtra(AppointmentLocationInfo.class.getSimpleName(), info);
        activity.startActivity(intent);
    }
}
