/*
 * Wraps a Firebase account, a Realtime Database and Storage for salon chat, scoping users, groups
 * and import flags under the current salon's id while one-to-one message threads sit under a root
 * conversations node. Construction reads the signed-in user and salon id, signInElseSignUp
 * establishes the account, and the reference helpers build every path from salonId and the current
 * uid. Listener methods register Firebase listeners and keep them in fields or a map, which the
 * stop methods later detach. The chat list shared with callers is edited in place by those
 * listeners, which report each touched item through a callback.
 */
package com.fenvarix.ui.fcm;

import android.support.annotation.NonNull;
import android.support.annotation.StringDef;
import android.text.TextUtils;

import com.cybetor.base.BaseActivity;
import com.cybetor.models.User;
import com.cybetor.models.chat.ChatItem;
import com.cybetor.models.fcm.ChatMessage;
import com.cybetor.models.fcm.ChatUser;
import com.cybetor.models.fcm.Conversation;
import com.cybetor.models.fcm.GroupConversation;
import com.cybetor.models.reports.OnResponse;
import com.cybetor.network.RequestManager;
import com.cybetor.ui.managers.UserManager;
import com.cybetor.ui.managers.UserPreferences;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class FireBaseManager extends RequestManager {

    /**
     * Current Firebase account, re-read from FirebaseAuth by initFirebaseUser; null while nobody
     * is signed in, and most path helpers call getUid on it.
     */
    public FirebaseUser firebaseUser;

    FirebaseAuth firebaseAuth;
    FirebaseDatabase firebaseDatabase;
    /**
     * The latest listener handed to each register method, kept so the matching stop method can
     * detach it; registering again overwrites the earlier one.
     */
    ChildEventListener chatsChildEventListener;
    ChildEventListener groupChatsChildEventListener;
    /**
     * Shared by direct and group message threads, so only the most recently opened thread can be
     * detached through it.
     */
    ChildEventListener messagesChildEventListener;
    // The last-message listeners of the chats list, each under the conversation or group it watches.
    final Map<DatabaseReference, ValueEventListener> lastMessageValueEventListeners = new HashMap<>();
    /**
     * Root key of every salon-scoped path, copied from UserManager's salon on each
     * initFirebaseUser call.
     */
    public String salonId = "";

    /**
     * Both constructors run initFirebaseUser so the auth, database and salon fields are ready
     * before any reference helper is used.
     */
    public FireBaseManager(BaseActivity activityContext) {
        super(activityContext);
        initFirebaseUser();
    }

    public FireBaseManager(BaseActivity activityContext, boolean showProgress, boolean showError) {
        super(activityContext, showProgress, showError);
        initFirebaseUser();
    }

    /**
     * Refreshes all cached state: auth instance, current user, database instance and salon id, so
     * callers use it to pick up a sign-in or salon change.
     */
    public void initFirebaseUser() {
        firebaseAuth = FirebaseAuth.getInstance();
        firebaseUser = firebaseAuth.getCurrentUser();
        initFirebaseDatabase();
        initSalon();
    }

    private void initFirebaseDatabase() {
        firebaseDatabase = FirebaseDatabase.getInstance();
    }

    /**
     * Re-reads auth state first, so a sign-in completed since construction is seen here.
     */
    public boolean isUserSignIn() {
        initFirebaseUser();
        return firebaseUser != null;
    }

    public void signOut() {
        if (firebaseAuth != null) {
            firebaseAuth.signOut();
        }
    }

    public void initSalon() {
        salonId = UserManager.getMySalon().salonId;
    }

    /**
     * Tries sign-in first; any sign-in failure, not only a missing account, leads to a sign-up
     * with the same email and stored password, and the result reaches onResponse once.
     */
    public void signInElseSignUp(String email, OnResponse<Boolean> onResponse) {
        signIn(email, task -> {
            if (task.isSuccessful()) {
                firebaseUser = task.getResult().getUser();
                if (firebaseUser != null) {
                    onResponse.onResponse(true); // signed in
                    updateUserOnFCM(UserManager.getCurrentUser());
                } else {
                    onResponse.onResponse(false); // something went wrong
                }
            } else {
                // Sign-up leaves firebaseUser unchanged here; updateUserOnFCM re-reads it through
                // initFirebaseUser before using its uid.
                signUp(email, task2 -> {
                    if (task2.isSuccessful()) {
                        updateUserOnFCM(UserManager.getCurrentUser());
                    }
                    onResponse.onResponse(task2.isSuccessful()); // signed up or not
                });
            }
        });
    }

    public void updateUserOnFCM(User currentUser) {
        updateUserOnFCM(new ChatUser(currentUser));
    }

    /**
     * Merges the user's chat properties into users/<uid>/credentials with updateChildren, so keys
     * not in the map, such as chatimported, are kept.
     */
    public void updateUserOnFCM(ChatUser chatUser) {
        // Re-reads the account so a user that has just signed up or in is the one written.
        initFirebaseUser();
        credentials(firebaseUser.getUid()).updateChildren(chatUser.toFcmPropertiesData(), null);
    }

    /** Each account's password is the one its user signed in to the salon with; none ships with the app. */
    private static String password() {
        return UserPreferences.loginRequest().password();
    }

    /**
     * Completion is reported only through the listener; the task is not waited on.
     */
    public void signIn(String email, OnCompleteListener<AuthResult> onCompleteListener) {
        Task<AuthResult> signInTask = firebaseAuth.signInWithEmailAndPassword(email, password());
        signInTask.addOnCompleteListener(onCompleteListener);
    }

    public void signUp(String email, OnCompleteListener<AuthResult> onCompleteListener) {
        Task<AuthResult> signUpTask = firebaseAuth.createUserWithEmailAndPassword(email, password());
        signUpTask.addOnCompleteListener(onCompleteListener);
    }

    /**
     * A random UUID name gives each uploaded message picture its own object under messagePics.
     */
    public StorageReference newMessagePic() {
        return storageReference().child(Path.MESSAGE_PICS).child(UUID.randomUUID().toString());
    }

    public StorageReference messagePics() {
        return storageReference().child(Path.MESSAGE_PICS);
    }

    public StorageReference storageReference() {
        return FirebaseStorage.getInstance().getReference();
    }

    /**
     * Paths are relative to the database root; every other database helper ends up here.
     */
    public DatabaseReference reference(String path) {
        return
                firebaseDatabase.getReference().child(path);
    }

    //region References
    public DatabaseReference salon() {
        // Paths under salonId are per salon, while conversations() below starts at the root and is
        // shared across salons.
        return reference(salonId);
    }

    public DatabaseReference users() {
        return salon().child(Path.USERS);
    }

    public DatabaseReference credentials(String currentUserId) {
        return users().child(currentUserId).child(Path.CREDENTIALS);
    }

    public DatabaseReference groups() {
        return salon().child(Path.GROUPS);
    }

    /**
     * Each child key is a conversation location, and its children are the messages read by
     * readChatMessage.
     */
    public DatabaseReference conversations() {
        return reference(Path.CONVERSATIONS);
    }

    public DatabaseReference conversations(String location) {
        return conversations().child(location);
    }

    public DatabaseReference user(String currentUserId) {
        return users().child(currentUserId);
    }

    public DatabaseReference userConversations(String currentUserId) {
        return users().child(currentUserId).child(Path.CONVERSATIONS);
    }

    public DatabaseReference userGroups(String currentUserId) {
        return user(currentUserId).child(Path.GROUPS);
    }

    public DatabaseReference userConversations() {
        return userConversations(firebaseUser.getUid());
    }
    //endregion

    public DatabaseReference conversationsImported() {
        // Map of user id to a boolean under the salon; loadImportedConversations and
        // isConversationImported read it and writeConversationImported sets entries to true.
        return salon().child("conversationsImported");
    }

    /**
     * Writes the flag that loadUser later finds by searching the credentials text for
     * chatimported=true.
     */
    public void updateUserImportedConversations(boolean isChatImported) {
        credentials(firebaseUser.getUid()).child("chatimported").setValue(isChatImported);
    }

    /**
     * One-shot read returning ids whose flag is the Boolean true; a cancelled read yields an empty
     * list rather than an error.
     */
    public void loadImportedConversations(OnResponse<List<String>> onResponse) {
        conversationsImported().addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                List<String> userIds = new ArrayList<>();
                for (DataSnapshot userSnapShot : dataSnapshot.getChildren()) {
                    // Only a value equal to Boolean true counts; false or any other stored value
                    // skips the id.
                    if (userSnapShot.getValue().equals(true))
                        userIds.add(userSnapShot.getKey());
                }
                onResponse.onResponse(userIds);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                onResponse.onResponse(new ArrayList<>());
            }
        });
    }

    /**
     * Reports the flag as one of three strings: yes when it exists and is true, no otherwise, and
     * error when the read is cancelled.
     */
    public void isConversationImported(String userId, OnResponse<String> onResponse) {
        conversationsImported().child(userId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // exists is tested first so a missing node gives no instead of reading a null
                // value.
                String result = dataSnapshot.exists() && dataSnapshot.getValue().equals(true) ? "yes" : "no";
                onResponse.onResponse(result);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                onResponse.onResponse("error");
            }
        });
    }

    /**
     * Marks a user's conversations as imported; repeated calls rewrite the same true value.
     */
    public void writeConversationImported(String userId) {
        conversationsImported().child(userId).setValue(true);
    }

    /**
     * Messages of a group live under the group node itself, not under the root conversations node.
     */
    public DatabaseReference groupConversations(String groupNameId) {
        return group(groupNameId).child(Path.CONVERSATIONS);
    }

    public DatabaseReference group(String groupNameId) {
        return groups().child(groupNameId);
    }

    /**
     * One-shot read of the group node; a cancelled read never calls onResponse.
     */
    public void loadGroup(String groupNameId, OnResponse<GroupConversation> onResponse) {
        group(groupNameId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot groupSnapShot) {
                onResponse.onResponse(findGroupConversation(groupSnapShot));
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        });
    }

    /**
     * The group key is the alias in lower case, so Lobby and lobby resolve to the same node.
     */
    public void createGroupAndJoin(String groupAlias) {
        group(groupAlias.toLowerCase()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot groupSnapShot) {
                if (groupSnapShot.exists()) {
                    GroupConversation groupConversation = findGroupConversation(groupSnapShot);
                    ChatUser chatUser = new ChatUser();
                    chatUser.userIdFcm = firebaseUser.getUid();
                    // contains depends on ChatUser equality with only userIdFcm set on the probe.
                    if (!groupConversation.members.contains(chatUser)) {
                        joinGroupAsCurrentUser(groupAlias.toLowerCase());
                    }
                } else {
                    // The original alias is passed on; the called method lowercases it for the key
                    // but stores it unchanged as the display name.
                    createGroupCurrentUserAsMember(groupAlias);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        });
    }

    /**
     * Builds the whole group as one map and writes it once under a push key, marking it
     * customGroup 1 with the current user as owner and first member.
     */
    public void createNewGroup(String name, List<ChatUser> members) {
        Map<String, Object> groupData = new HashMap<>();
        Map<String, Object> membersMap = new HashMap<>();
        Map<String, Object> me = new HashMap<>();
        me.put("userId", firebaseUser.getUid());
        membersMap.put(firebaseUser.getUid(), me);
        for (ChatUser member : members) {
            // The current user was added above, so a matching id in members is skipped; the map
            // key would collapse the duplicate anyway.
            if (!member.userIdFcm.equals(firebaseUser.getUid())) {
                Map<String, Object> memberEntry = new HashMap<>();
                memberEntry.put("userId", member.userIdFcm);
                membersMap.put(member.userIdFcm, memberEntry);
            }
        }
        Map<String, Object> groupMap = new HashMap<>();
        groupMap.put("name", name);
        groupMap.put("customGroup", "1");
        groupMap.put("owner", firebaseUser.getUid());
        groupData.put("details", groupMap);
        groupData.put("members", membersMap);
        // push creates the unique key on the client, so the key is known before anything is
        // written.
        DatabaseReference groupReference = groups().push();
        // Each member, the owner included, gets a users/<id>/groups entry pointing at the new key;
        // these writes are issued before the group node itself.
        for (Map.Entry<String, Object> memberEntry : membersMap.entrySet()) {
            addGroupForUser(groupReference.getKey(), memberEntry.getKey());
        }
        // setValue replaces anything at the new key, which push makes fresh.
        groupReference.setValue(groupData);
    }

    /**
     * The user's entry is keyed by the group id and holds that id again as location.
     */
    public void addGroupForUser(String groupIdFcm, String userFcmId) {
        Map<String, Object> userGroup = new HashMap<>();
        userGroup.put("location", groupIdFcm);
        userGroups(userFcmId).child(groupIdFcm).setValue(userGroup);
    }

    /**
     * Adds the user on both sides: the group's members map and the user's own group list.
     */
    public void addGroupMember(String groupIdFcm, String userFcmId) {
        joinGroup(groupIdFcm, userFcmId);
        addGroupForUser(groupIdFcm, userFcmId);
    }

    /**
     * Deletes the member entry and then the user's group entry in sequence, reporting true once
     * both deletions are requested and false if either read is cancelled.
     */
    public void removeGroupMember(String groupIdFcm, String userFcmId, OnResponse<Boolean> onResponse) {
        group(groupIdFcm).child(Path.MEMBERS).child(userFcmId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot memberSnapShot) {
                // setValue(null) removes the node; it runs even when the member entry was absent,
                // so an unknown id still reports true.
                memberSnapShot.getRef().setValue(null);
                userGroups(userFcmId).child(groupIdFcm).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot groupSnapShot) {
                        groupSnapShot.getRef().setValue(null);
                        // Reported after the delete is issued, not after the server confirms it.
                        onResponse.onResponse(true);
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {
                        onResponse.onResponse(false);
                    }
                });
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                onResponse.onResponse(false);
            }
        });
    }

    /**
     * Creates a plain group keyed by the lowercased alias with only the current user as member; no
     * owner or customGroup field is written, unlike createNewGroup.
     */
    public void createGroupCurrentUserAsMember(String groupAlias) {
        Map<String, Object> groupData = new HashMap<>();
        Map<String, Object> members = new HashMap<>();
        Map<String, Object> me = new HashMap<>();
        me.put("userId", firebaseUser.getUid());
        members.put(firebaseUser.getUid(), me);
        Map<String, Object> groupMap = new HashMap<>();
        groupMap.put("name", groupAlias);
        groupData.put("details", groupMap);
        groupData.put("members", members);
        // setValue replaces the whole node, so any existing group under that key would lose its
        // members.
        groups().child(groupAlias.toLowerCase()).setValue(groupData);
    }

    /**
     * The alias is used as given, so callers pass the already lowercased key.
     */
    public void joinGroupAsCurrentUser(String groupAlias) {
        joinGroup(groupAlias, firebaseUser.getUid());
    }

    /**
     * Writes or overwrites one members entry; repeating it for the same user leaves a single
     * entry.
     */
    public void joinGroup(String groupId, String userId) {
        Map<String, Object> member = new HashMap<>();
        member.put("userId", userId);
        group(groupId).child(Path.MEMBERS).child(userId).setValue(member);
    }

    /**
     * Turns a group snapshot into a GroupConversation whose id is the group key and whose members
     * carry only their ids; a snapshot without members gives an empty member list, never null.
     */
    public GroupConversation findGroupConversation(DataSnapshot groupSnapShot) {
        GroupConversation groupConversation = new GroupConversation();
        groupConversation.id = groupSnapShot.getKey();
        // Presence is judged by searching the snapshot's string form for the path word, not by
        // hasChild.
        if (groupSnapShot.toString().contains(Path.DETAILS)) {
            groupConversation.name = groupSnapShot.child(Path.DETAILS).child("name").getValue().toString();
            groupConversation.customGroup = groupSnapShot.child(Path.DETAILS).child("customGroup").getValue();
            groupConversation.ownerId = groupSnapShot.child(Path.DETAILS).child("owner").getValue();
        }
        List<ChatUser> members = new ArrayList<>();
        // Only member keys are read; the stored userId values are not used.
        if (groupSnapShot.toString().contains(Path.MEMBERS)) {
            for (DataSnapshot memberSnapShot : groupSnapShot.child(Path.MEMBERS).getChildren()) {
                ChatUser chatUser = new ChatUser();
                chatUser.userIdFcm = memberSnapShot.getKey();
                members.add(chatUser);
            }
        }
        groupConversation.members = members;
        return groupConversation;
    }

    /**
     * The node key is the other user's id, since direct conversations are stored per opponent
     * under the user.
     */
    public Conversation findConversation(DataSnapshot conversationSnapShot) {
        Conversation conversation = conversationSnapShot.getValue(Conversation.class);
        conversation.opponentId = conversationSnapShot.getKey();
        return conversation;
    }

    //region Listeners

    /**
     * Listens for conversation changes of the current logged in user.
     *
     * @param onMessageReceiveListener listens for new conversation.
     */
    public void listenToConversations(List<ChatItem> chatItems, OnResponse<ChatItem> onMessageReceiveListener) {
        // Registers two live listeners that keep chatItems in step: the user's direct
        // conversations and every group of the salon, with each changed item passed to the
        // callback.
        listenToConversations(new ChildEventListener() {
            void addOrUpdateNotify(@NonNull DataSnapshot conversationSnapShot) {
                Conversation conversation = findConversation(conversationSnapShot);
                loadUser(conversation.opponentId, chatUser -> {
                    conversation.user = chatUser;
                    // Matching relies on the item type's equals, so a conversation already in the
                    // list is updated in place instead of added twice.
                    int index = chatItems.indexOf(conversation);
                    if (index >= 0) {
                        Conversation existingConversation = (Conversation) chatItems.get(index);
                        existingConversation.user = chatUser;
                        chatItems.set(index, existingConversation);
                        onMessageReceiveListener.onResponse(existingConversation);
                    } else if (conversation.user != null) {
                        chatItems.add(conversation);
                        onMessageReceiveListener.onResponse(conversation);
                    }
                });
            }

            @Override
            public void onChildAdded(@NonNull DataSnapshot conversationSnapShot, String s) {
                addOrUpdateNotify(conversationSnapShot);
            }

            @Override
            public void onChildChanged(@NonNull DataSnapshot conversationSnapShot, String s) {
                addOrUpdateNotify(conversationSnapShot);
            }

            @Override
            public void onChildRemoved(@NonNull DataSnapshot conversationSnapShot) {
                // The callback fires even when the removed conversation was not in the list.
                Conversation conversation = findConversation(conversationSnapShot);
                int index = chatItems.indexOf(conversation);
                if (index >= 0) {
                    chatItems.remove(index);
                }
                onMessageReceiveListener.onResponse(conversation);
            }

            @Override
            public void onChildMoved(@NonNull DataSnapshot conversationSnapShot, String s) {
                // Moves only change order, so reusing the add path updates the user without
                // reordering chatItems.
                addOrUpdateNotify(conversationSnapShot);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        });
        // Listens to every group of the salon, not only the user's; membership decides below what
        // appears in chatItems.
        groups().addChildEventListener(groupChatsChildEventListener = new ChildEventListener() {
            void addOrUpdateNotify(@NonNull DataSnapshot snapshot) {
                GroupConversation groupConversation = findGroupConversation(snapshot);
                int index = chatItems.indexOf(groupConversation);
                if (index >= 0) {
                    User user = UserManager.getCurrentUser();
                    ChatUser currentChatUser = new ChatUser(user);
                    currentChatUser.userIdFcm = firebaseUser.getUid();
                    // A listed group the user has left is dropped, and the callback still receives
                    // it so the view can refresh.
                    if (!groupConversation.members.contains(currentChatUser)) {
                        chatItems.remove(groupConversation);
                    } else {
                        // The fresh snapshot has no unread count, so the old item's count is
                        // carried over. For example, an old item with 3 unread keeps 3 after a
                        // rename.
                        groupConversation.unreadCount = ((GroupConversation) chatItems.get(index)).unreadCount;
                        chatItems.set(index, groupConversation);
                    }
                    onMessageReceiveListener.onResponse(groupConversation);
                } else if (groupConversation != null) {
                    User user = UserManager.getCurrentUser();
                    ChatUser currentChatUser = new ChatUser(user);
                    currentChatUser.userIdFcm = firebaseUser.getUid();
                    // Custom groups appear only for members; owners get no automatic access to
                    // them.
                    if (groupConversation.isCustomGroup()) {
                        if (groupConversation.members.contains(currentChatUser)) {
                            chatItems.add(groupConversation);
                            onMessageReceiveListener.onResponse(groupConversation);
                        }
                    } else if (user.isOwner() || groupConversation.members.contains(currentChatUser)) {
                        // owners are added to every non-custom group they are not yet a member of
                        if (user.isOwner() && !groupConversation.members.contains(currentChatUser)) {
                            // The join write changes the group, so onChildChanged later finds the
                            // group in the list with the owner as member and replaces it there.
                            joinGroup(groupConversation.id, currentChatUser.userIdFcm);
                        }
                        chatItems.add(groupConversation);
                        onMessageReceiveListener.onResponse(groupConversation);
                    }
                }
            }

            @Override
            public void onChildAdded(@NonNull DataSnapshot groupDataSnapShot, String s) {
                addOrUpdateNotify(groupDataSnapShot);
            }

            @Override
            public void onChildChanged(@NonNull DataSnapshot groupDataSnapShot, String s) {
                addOrUpdateNotify(groupDataSnapShot);
            }

            @Override
            public void onChildRemoved(@NonNull DataSnapshot groupDataSnapShot) {
                GroupConversation groupConversation = findGroupConversation(groupDataSnapShot);
                int index = chatItems.indexOf(groupConversation);
                if (index >= 0) {
                    chatItems.remove(index);
                }
                onMessageReceiveListener.onResponse(groupConversation);
            }

            @Override
            public void onChildMoved(@NonNull DataSnapshot groupDataSnapShot, String s) {

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }

    /**
     * The location must match the one passed to listenToMessages, as the stored listener is
     * removed from that path.
     */
    public void stopMessageConversationsListening(String location) {
        if (messagesChildEventListener != null) {
            conversations().child(location).removeEventListener(messagesChildEventListener);
        }
    }

    /**
     * Uses the same stored listener as direct threads, so it only detaches if the group thread was
     * the last one opened.
     */
    public void stopGroupMessagesConversationsListening(String groupNameId) {
        if (messagesChildEventListener != null) {
            groupConversations(groupNameId).removeEventListener(messagesChildEventListener);
        }
    }

    /**
     * Detaches everything the chat list registered: the conversation listener, each last-message
     * listener and the group listener.
     */
    public void stopChatConversationsListening() {
        if (chatsChildEventListener != null) {
            userConversations().removeEventListener(chatsChildEventListener);
        }

        // References are rebuilt from the current uid and salonId, so they must still match the
        // ones used at registration for removal to take effect.
        for (Map.Entry<DatabaseReference, ValueEventListener> listener : lastMessageValueEventListeners.entrySet()) {
            listener.getKey().removeEventListener(listener.getValue());
        }
        // Clearing keeps a later stop from removing the same listeners again.
        lastMessageValueEventListeners.clear();
        if (groupChatsChildEventListener != null) {
            groups().removeEventListener(groupChatsChildEventListener);
        }
    }

    /**
     * Stores the listener before adding it so stopChatConversationsListening can find it.
     */
    public void listenToConversations(ChildEventListener childEventListener) {
        chatsChildEventListener = childEventListener;
        userConversations().addChildEventListener(childEventListener);

    }

    /**
     * One-shot read of the whole thread; the listener is not kept and needs no removal.
     */
    public void loadConversationMessages(String location, ValueEventListener valueEventListener) {
        conversations().child(location).addListenerForSingleValueEvent(valueEventListener);
    }

    /**
     * An empty location registers nothing and leaves the stored message listener unchanged.
     */
    public void listenToMessages(String location, ChildEventListener childEventListener) {
        if (!TextUtils.isEmpty(location)) {
            messagesChildEventListener = childEventListener;
            conversations().child(location).addChildEventListener(childEventListener);
        }
    }

    /**
     * Converts each child in snapshot order; an empty snapshot gives an empty list.
     */
    public List<ChatMessage> readChatMessages(DataSnapshot messagesSnapShot) {
        List<ChatMessage> chatMessages = new ArrayList<>();
        for (DataSnapshot messageSnapShot : messagesSnapShot.getChildren()) {
            chatMessages.add(readChatMessage(messageSnapShot));
        }
        return chatMessages;
    }

    /**
     * Maps the message node to ChatMessage, then adds its key and the raw value as text.
     */
    public ChatMessage readChatMessage(DataSnapshot messageSnapShot) {
        ChatMessage message = messageSnapShot.getValue(ChatMessage.class);
        message.key = messageSnapShot.getKey();
        // Any failure while turning the raw value into text leaves msgJson as an empty string
        // instead of failing the read.
        try {
            message.msgJson = messageSnapShot.getValue().toString();
        } catch (Exception e) {
            message.msgJson = "";
        }
        return message;
    }

    /**
     * Listens to the whole thread and reports its last message on every change; the listener is
     * kept in the map, keyed by the thread reference.
     */
    public void listenToLastMessage(String location, OnResponse<ChatMessage> onResponse) {
        DatabaseReference reference = conversations(location);
        lastMessageValueEventListeners.put(reference, reference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot messagesSnapShot) {
                ChatMessage msg = null;
                // Every child is parsed but only the last one in snapshot order survives the loop.
                for (DataSnapshot messageSnapShot : messagesSnapShot.getChildren()) {
                    msg = readChatMessage(messageSnapShot);
                }
                // An empty thread calls nothing, so callers keep their previous preview.
                if (msg != null) {
                    onResponse.onResponse(msg);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        }));
    }
    //endregion

    //region Event & Message Handling

    public void listenToGroupMessages(String groupNameId, ChildEventListener childEventListener) {
        // Overwrites the shared message listener field, so an earlier direct or group thread can
        // no longer be detached through it.
        messagesChildEventListener = childEventListener;
        groupConversations(groupNameId).addChildEventListener(childEventListener);
    }

    public void listenToGroupLastMessage(String groupNameId, OnResponse<ChatMessage> onResponse) {
        // With no callback nothing is registered, so the listener map stays unchanged.
        if (onResponse == null) return;
        DatabaseReference reference = groupConversations(groupNameId);
        lastMessageValueEventListeners.put(reference, reference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot messagesSnapShot) {
                List<DataSnapshot> messages = new ArrayList<>();
                for (DataSnapshot messageSnapShot : messagesSnapShot.getChildren()) {
                    messages.add(messageSnapShot);
                }
                // Children are collected first and only the last one is parsed, giving the same
                // message as listenToLastMessage with one parse.
                if (messages.size() > 0) {
                    DataSnapshot messageSnapShot = messages.get(messages.size() - 1);
                    ChatMessage msg = readChatMessage(messageSnapShot);
                    onResponse.onResponse(msg);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        }));
    }

    /**
     * Reads users/<id>/credentials once; a missing node passes null to the callback and a
     * cancelled read goes to handleError without a callback.
     */
    public void loadUser(String userId, OnResponse<ChatUser> userOnResponse) {
        credentials(userId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot usersSnapShot) {
                ChatUser chatUser = usersSnapShot.getValue(ChatUser.class);
                Object value = usersSnapShot.getValue();
                if (value != null) {
                    // The flag comes from the map's text form. For example, a value printing as
                    // {chatimported=true, name=...} sets isChatImported to true.
                    chatUser.isChatImported = value.toString().contains("chatimported=true");
                }
                // chatUser is null when the node does not exist, and callers must accept that.
                userOnResponse.onResponse(chatUser);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                handleError(databaseError.toException());
            }
        });
    }

    //endregion

    //region Parsing
    private List<Conversation> individualChats(@NonNull DataSnapshot conversationsSnapShot) {
        // Each child key becomes opponentId, the same mapping findConversation uses for single
        // snapshots.
        List<Conversation> conversations = new ArrayList<>();
        for (DataSnapshot conversationSnapShot : conversationsSnapShot.getChildren()) {
            Conversation conversation = conversationSnapShot.getValue(Conversation.class);
            conversation.opponentId = conversationSnapShot.getKey();
            conversations.add(conversation);
        }
        return conversations;
    }

    //endregion

    public void loadRecentConversations(OnResponse<List<ChatItem>> onResponse) {
        // The progress shown here is followed by handleResponse or handleError in the read
        // callbacks.
        showProgress();
        List<ChatItem> chatItems = new ArrayList<>();
        loadIndividualChats(chatItems, onResponse);
    }

    /**
     * One-shot read of the user's direct conversations; groups are not part of this list.
     */
    private void loadIndividualChats(List<ChatItem> chatItems, OnResponse<List<ChatItem>> onResponse) {
        userConversations().addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot conversationsSnapshot) {
                // Items are appended to the caller-supplied list, which is then handed back whole.
                chatItems.addAll(individualChats(conversationsSnapshot));
                onResponse.onResponse(chatItems);
                handleResponse();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                // The callback gets an empty list before the error is handled, so callers never
                // wait forever.
                onResponse.onResponse(new ArrayList<>());
                handleError(databaseError.toException());
            }
        });
    }

    //region Path

    @StringDef({Path.CONVERSATIONS, Path.DETAILS, Path.USERS, Path.CREDENTIALS, Path.GROUPS,
            Path.MESSAGE_PICS, Path.MEMBERS})
    public @interface Path {
        // Path segments used to build database and storage references; changing one moves where
        // data is read and written.
        String CONVERSATIONS = "conversations";
        String DETAILS = "details";
        String USERS = "users";
        String CREDENTIALS = "credentials";
        String GROUPS = "groups";
        String MESSAGE_PICS = "messagePics";
        String MEMBERS = "members";

    }
    //endregion

}
