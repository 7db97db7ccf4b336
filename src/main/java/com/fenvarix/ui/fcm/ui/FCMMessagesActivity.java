/*
 * Shows one chat conversation as a live list of messages from a Firebase Realtime Database
 * location, and sends text, image and location messages into it. onCreate reads the Conversation
 * and optional AppointmentLocationInfo extras, sets an empty adapter and calls refresh. refresh
 * attaches a child listener whose add, change, move and remove events feed addOrUpdate and
 * removeMessage. Outgoing messages go through sendMessage, which writes into the existing
 * conversation location or creates a new one and records it for both users, then posts a
 * push-notification request. Images are uploaded to Firebase Storage and sent as their download
 * URL, and locations are sent as "lat:lng" after a settings check.
 */
package com.fenvarix.ui.fcm.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybetor.base.BaseRecycledActivity;
import com.cybetor.base.BaseRecycledAdapter;
import com.cybetor.models.appointments.locations.response.AppointmentLocationInfo;
import com.cybetor.models.chat.ChatType;
import com.cybetor.models.fcm.BaseChatItem;
import com.cybetor.models.fcm.ChatMessage;
import com.cybetor.models.fcm.Conversation;
import com.cybetor.models.fcm.GroupConversation;
import com.cybetor.models.fcm.MessageType;
import com.cybetor.models.fcm.PushMessageRequest;
import com.cybetor.network.ImagePicker;
import com.cybetor.ui.managers.UserManager;
import com.cybetor.utils.FileUtils;
import com.cybetor.utils.Globals;
import com.cybetor.utils.Utils;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.UploadTask;
import com.fenvarix.R;
import com.fenvarix.ui.customviews.EnhancedTextBottomSheet;
import com.fenvarix.ui.fcm.CurrentLocationManager;
import com.fenvarix.ui.fcm.FireBaseManager;
import com.fenvarix.ui.profile.ViewImageActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FCMMessagesActivity extends BaseRecycledActivity<ChatMessage, FCMMessagesAdapter> {

    /**
     * Maximum video length in seconds. onActivityResult compares it in milliseconds with one extra
     * second of slack, so 15 admits clips up to 16000 ms, and it is also passed to the video
     * camera intent and the rejection message.
     */
    private static final int DURATION_LIMIT = 15;
    /**
     * Request code given to startResolutionForResult so that onActivityResult can tell the
     * location-settings answer apart from image picker results.
     */
    private static final int REQUEST_CHECK_SETTINGS = 111;

    ImageView mCamera;
    ImageView mSend;
    TextView mLoadMore;
    protected EditText mMessage;
    /**
     * salonId and currentUserId come from the AppointmentLocationInfo extra when present,
     * otherwise from UserManager; salonId is sent with every push-notification request.
     */
    public String salonId = "";
    public String currentUserId = "";
    /**
     * Read from the intent and possibly null; loadHistory, markAsRead and sendMessage read its
     * fields directly, so they need a non-null conversation.
     */
    private Conversation conversation;
    public String opponentName = "";
    public String opponentImage = "";
    FireBaseManager fireBaseManager;
    /**
     * Set only when the conversation and its user are present. If it stays null, newAdapter treats
     * the chat as non-group, while addOrUpdate marks every message as a group message because null
     * is not INDIVIDUAL.
     */
    ChatType chatType;
    /**
     * The picked image or video. onActivityResult sets it and uploadFile reads it, including on
     * retry. It is reset to null when a video is too long.
     */
    File imageOrVideo;
    ImagePicker imagePicker;
    /**
     * Created in shareLocation. requestSettings and onActivityResult call it, so they depend on
     * shareLocation having run first.
     */
    CurrentLocationManager currentLocationManager;
    /**
     * Replaced on each settingsRequest; the previous client is disconnected first.
     */
    GoogleApiClient apiClient;
    /**
     * True while a location fix is awaited. The fix callback clears it, and the 10-second timer
     * checks it to decide whether to report a timeout.
     */
    boolean isLocationProgressing = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_chat_messages);
        // Both helpers are built before any listener or click handler can use them.
        fireBaseManager = new FireBaseManager(this);
        imagePicker = new ImagePicker(this);
        Intent intent = getIntent();

        conversation = intent.getParcelableExtra(Conversation.class.getSimpleName());

        mCamera = bindImage(R.id.image_camera);
        mSend = bindImage(R.id.image_send);

        mCamera.setVisibility(View.VISIBLE);
        mCamera.setOnClickListener(this::onClickCamera);

        if (conversation != null && conversation.user != null) {
            opponentName = conversation.user.name;
            opponentImage = conversation.user.image;
            chatType = conversation.getChatType();
        }

        if (conversation != null) {
            // Only the object read from the intent is changed; nothing here writes the count back
            // to the database.
            conversation.unreadCount = 0;
        }

        if (opponentName != null) {
            setTitle(opponentName);
        }
        showBackArrow();

        mMessage = bindEdit(R.id.edit_message);

        mLoadMore = bindText(R.id.text_load_more);
        gone(mLoadMore);

        // An appointment extra overrides the signed-in user's own salon and staff id.
        AppointmentLocationInfo info = getIntent().getParcelableExtra(AppointmentLocationInfo.class.getSimpleName());
        if (info != null) {
            salonId = info.salonId;
            currentUserId = info.staffId;
        } else {
            salonId = UserManager.getMySalon().getSalonId();
            currentUserId = UserManager.getCurrentUser().staffId;
        }

        // The adapter gets an empty list before refresh, so listener events have a list to add
        // into.
        setVerticalAdapter(new ArrayList<>());

        refresh();
    }

    /**
     * Connects a fresh client with the location API. requestSettings runs only from onConnected,
     * so the settings check never uses an unconnected client. Suspension and connection failure
     * are ignored.
     */
    public void settingsRequest() {
        if (apiClient != null) {
            apiClient.disconnect();
        }
        apiClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnected(@Nullable Bundle bundle) {
                        requestSettings();
                    }

                    @Override
                    public void onConnectionSuspended(int cause) {
                    }
                })
                .addOnConnectionFailedListener(connectionResult -> {
                })
                .build();
        apiClient.connect();
    }

    /**
     * Checks the device location settings against a high-accuracy request (30 s interval, 5 s
     * fastest). On success or SETTINGS_CHANGE_UNAVAILABLE it asks for the location directly. On
     * RESOLUTION_REQUIRED it shows the system dialog, whose answer arrives in onActivityResult
     * under REQUEST_CHECK_SETTINGS.
     */
    private void requestSettings() {
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(30 * 1000);
        locationRequest.setFastestInterval(5 * 1000);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        builder.setAlwaysShow(true);

        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(apiClient, builder.build());
        result.setResultCallback(settingsResult -> {
            final Status status = settingsResult.getStatus();
            switch (status.getStatusCode()) {
                case CommonStatusCodes.SUCCESS:
                    currentLocationManager.requestCurrentLocation();
                    break;
                case CommonStatusCodes.RESOLUTION_REQUIRED:
                    try {
                        status.startResolutionForResult(FCMMessagesActivity.this, REQUEST_CHECK_SETTINGS);
                    } catch (IntentSender.SendIntentException e) {
                    }
                    break;
                case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                    currentLocationManager.requestCurrentLocation();
                    break;
            }
        });
    }

    public void refresh() {
        loadHistory(0);
    }


    /**
     * After the base class adds or replaces the item, the list scrolls to the end. A message from
     * someone else is marked read only while the screen is resumed, because onResume sets the
     * chatting flag and onPause clears it. Messages arriving while paused stay unread.
     */
    @Override
    public void addOrUpdateItem(ChatMessage data) {
        super.addOrUpdateItem(data);
        scrollToBottom();

        if (!data.fromId.equals(fireBaseManager.firebaseUser.getUid()) && UserManager.isUserChatting()) {
            markAsRead(data);
        }
    }

    /**
     * Applies only to one-to-one chats. Messages already read are skipped, so the flag is written
     * once per message, at conversations/locationId/key/isRead.
     */
    public void markAsRead(ChatMessage message) {
        if (chatType == ChatType.INDIVIDUAL && !message.isRead) {
            fireBaseManager.conversations(conversation.locationId).child(message.key)
                    .child("isRead").setValue(true);
        }
    }

    /**
     * Sets the per-viewer fields from the snapshot: isCurrentUserSender compares the signed-in uid
     * with fromId. One-to-one messages get the opponent attached for display. The list is
     * re-sorted and fully redrawn, because an update can move a message's position.
     */
    public void addOrUpdate(DataSnapshot dataSnapshot) {
        ChatMessage message = fireBaseManager.readChatMessage(dataSnapshot);
        message.isGroupMessage = chatType != ChatType.INDIVIDUAL;
        message.isCurrentUserSender = fireBaseManager.firebaseUser.getUid().equals(message.fromId);

        if (!message.isGroupMessage) {
            // set opponent
            message.user = conversation.user;
        }

        addOrUpdateItem(message);
        Collections.sort(items);

        adapter.notifyDataSetChanged();
    }

    /**
     * Parses the removed snapshot the same way as added ones and removes the matching list entry.
     */
    public void removeMessage(DataSnapshot dataSnapshot) {
        ChatMessage message = fireBaseManager.readChatMessage(dataSnapshot);
        removeItem(message);
    }

    /**
     * Attaches the child listener for this conversation's location. Added, changed and moved
     * children all go through addOrUpdate, so each event inserts a message or replaces it in
     * place.
     */
    public void loadHistory(int offset) {
        fireBaseManager.listenToMessages(conversation.locationId, new ChildEventListener() {

            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                addOrUpdate(dataSnapshot);
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {
                addOrUpdate(dataSnapshot);
            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {
                removeMessage(dataSnapshot);
            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {
                addOrUpdate(dataSnapshot);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }


    /**
     * Passes the current message count as the offset.
     */
    public void loadMore(View v) {
        loadHistory(items.size());
    }

    protected void hideLoadMore() {
        gone(mLoadMore);
    }

    protected void showLoadMore() {
        visible(mLoadMore);
    }

    /**
     * Trims the input, so whitespace-only text sends nothing. The field is cleared only when the
     * database write completes in sendMessage.
     */
    public void onSendClick(View v) {
        String message = mMessage.getText().toString().trim();
        if (!message.isEmpty()) {
            sendMessage(message, MessageType.TEXT);
        }
    }

    /**
     * Images open in the full-screen viewer by URL and locations open a map. Other message types
     * do nothing on click.
     */
    @Override
    public void onItemClick(ChatMessage data) {
        switch (data.messageType()) {
            case IMAGE:
                ViewImageActivity.navigateWithUrl(this, data.content);
                break;
            case LOCATION:
                openMap(data.lat(), data.longitude());
                break;
        }
    }

    /**
     * Builds a geo URI with an empty label. For example, lat "12.5" and lng "77.1" give
     * "geo:12.5,77.1?q=12.5%2C77.1()", because Uri.encode escapes the comma but leaves
     * parentheses. Any exception, such as no app handling the intent, is printed and ignored.
     */
    private void openMap(String lat, String lng) {
        try {
            String label = "";
            String uriBegin = "geo:" + lat + "," + lng;
            String query = lat + "," + lng + "(" + label + ")";
            String encodedQuery = Uri.encode(query);
            String uriString = uriBegin + "?q=" + encodedQuery;
            Uri uri = Uri.parse(uriString);
            Intent mapIntent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(mapIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The timestamp is stored in whole seconds: 12345678 ms becomes 12345. toId stays null when
     * there is no conversation.
     */
    protected void sendMessage(String message, MessageType messageType) {
        ChatMessage chatMessage = new ChatMessage();
        chatMessage.content = message;
        chatMessage.fromId = fireBaseManager.firebaseUser.getUid();
        if (conversation != null) {
            chatMessage.toId = conversation.opponentId;
        }
        chatMessage.type = messageType.toString();
        chatMessage.isRead = false;
        chatMessage.timeStamp = System.currentTimeMillis() / 1000;

        sendMessage(chatMessage);
    }

    /**
     * Checks whether the sender already has an entry for this opponent. If so, the message is
     * pushed into the known location and the input is cleared when the write finishes. If not, a
     * new conversation is created, and its key is recorded under both users so the next send takes
     * the first branch. The push notification is posted right away, without waiting for either
     * write.
     */
    public void sendMessage(ChatMessage chatMessage) {
        fireBaseManager.userConversations().child(conversation.opponentId)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        if (dataSnapshot.exists()) {

                            fireBaseManager.conversations().child(conversation.locationId).push()
                                    .setValue(chatMessage, (databaseError, databaseReference) -> {
                                        mMessage.setText("");
                                    });
                        } else {
                            // The send button is detached during the write, so a second tap cannot
                            // start another new conversation before this one exists.
                            mSend.setOnClickListener(null);
                            fireBaseManager.conversations().push().push()
                                    .setValue(chatMessage, (databaseError, databaseReference) -> {
                                        mSend.setOnClickListener(FCMMessagesActivity.this::onSendClick);

                                        if (databaseError == null) {
                                            mMessage.setText("");
                                            // push().push() makes a new conversation key and a
                                            // message key under it, so the message's parent key is
                                            // the new location. refresh then attaches the listener
                                            // to that location.
                                            String location = databaseReference.getParent().getKey();
                                            conversation.locationId = location;
                                            refresh();
                                            Map<String, Object> locationEntry = new HashMap<>();
                                            locationEntry.put("location", location);
                                            fireBaseManager.userConversations(chatMessage.fromId).child(chatMessage.toId).updateChildren(locationEntry);
                                            fireBaseManager.userConversations(chatMessage.toId).child(chatMessage.fromId).updateChildren(locationEntry);
                                        }

                                    });
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        showSnackBar(R.string.error_try_again);
                    }
                });

        // The only receiver is the opponent's staff id.
        List<String> receiverIds = new ArrayList<>();
        receiverIds.add(conversation.user.staffId);
        String receivers = TextUtils.join(",", receiverIds);

        // An empty receiver string falls back to the last list saved for this opponent under
        // "receivers_msg". A non-empty one replaces that saved list.
        if (receivers.length() == 0) {
            String[] savedReceiverIds = Globals.loadPreferences(this, "receivers_msg" + conversation.opponentId).split(",");

            receiverIds = new ArrayList<String>(Arrays.asList(savedReceiverIds));
        } else {
            Globals.savePreferences(this, "receivers_msg" + conversation.opponentId,
                    TextUtils.join(",", receiverIds));
        }
        // Runs right after the asynchronous lookup is started, so the notification can go out even
        // if the database write later fails.
        postPushMessage(chatMessage, conversation, receiverIds);
    }

    public void postPushMessage(ChatMessage message, BaseChatItem item, List<String> receiverIds) {
        String content = "";
        String senderName = UserManager.getCurrentUser().name;
        if (item instanceof GroupConversation) {
            GroupConversation groupConversation = (GroupConversation) item;
            senderName = "@" + groupConversation.name + " " + senderName;
        }
        switch (message.messageType()) {
            case TEXT:
                content = senderName + ": " + message.content;
                break;
            case IMAGE:
                content = senderName + " " + getString(R.string.sent_picture);
                break;
            case LOCATION:
                content = senderName + " " + getString(R.string.sent_location);
                break;
        }

        fireBaseManager.postMessageForPushNotification(new PushMessageRequest(salonId,
                UserManager.getCurrentUser().staffId,
                receiverIds, content,
                UserManager.getCurrentUser().name));
    }


    /**
     * Scrolls to index size - 1; an empty list is skipped because -1 is not a valid position.
     */
    protected void scrollToBottom() {
        int last = getItems().size();
        if (last > 0) {
            recyclerView.scrollToPosition(last - 1);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_location) {
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A new manager is created on every call. Without location permission, the method registers
     * itself to run again once permission is granted and starts the settings check. With
     * permission, it waits for one fix. A latitude or longitude of exactly 0 counts as no fix. The
     * callback is cleared after the first answer so later updates do not send again.
     */
    private void shareLocation() {
        currentLocationManager = new CurrentLocationManager(this);
        if (!isLocationPermissionGranted()) {
            setOnPermissionGrantAction(permissions -> shareLocation());
            settingsRequest();
        } else {
            isLocationProgressing = true;
            showProgress("Waiting for location...");
            currentLocationManager.requestCurrentLocation(location -> {
                isLocationProgressing = false;
                double lat = currentLocationManager.getLatitude();
                double lng = currentLocationManager.getLongitude();
                currentLocationManager.setOnResponse(null);
                if (lat != 0d && lng != 0d) {
                    sendMessage(lat + ":" + lng, MessageType.LOCATION);
                } else {
                    showSnackBar(R.string.unable_to_find_location_please_try_again);
                }
                dismissProgress();

            });

            // After 10 seconds, if no fix has arrived, the callback is detached, so a late fix
            // sends nothing.
            new Handler().postDelayed(() -> {
                if (isLocationProgressing) {
                    currentLocationManager.setOnResponse(null);
                    showSnackBar("Location request timeout! Please try again");
                    dismissProgress();
                }
            }, 10000); // 10 seconds

        }
    }

    /**
     * A null chatType yields a non-group adapter.
     */
    @Override
    protected FCMMessagesAdapter newAdapter() {
        return new FCMMessagesAdapter(chatType == ChatType.GROUP);
    }

    @Override
    protected int getRecyclerViewId() {
        return R.id.recycler_view;
    }

    /**
     * Streams imageOrVideo to a new Storage reference. On success the download URL is sent as an
     * IMAGE message. On failure a snackbar offers a retry that uploads the same file field again.
     */
    private void uploadFile() {
        hideKeyboard(mMessage);
        try {
            fireBaseManager.showProgress();

            InputStream stream = new FileInputStream(imageOrVideo);
            UploadTask uploadTask = fireBaseManager.newMessagePic().putStream(stream);
            uploadTask.addOnSuccessListener(taskSnapshot -> {
                fireBaseManager.handleResponse();
                Uri downloadUrl = taskSnapshot.getDownloadUrl();

                if (downloadUrl != null) {
                    sendMessage(downloadUrl.toString(), MessageType.IMAGE);
                }
            });
            uploadTask.addOnFailureListener(exception -> {
                fireBaseManager.handleResponse();
                showSnackBar(getString(R.string.upload_failed),
                        getString(R.string.retry),
                        v -> {
                            uploadFile();
                        });
            });
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            // When the user accepts, the location is requested and the method returns before
            // reaching picker handling. When the user cancels, the settings check runs again and
            // the picker code below still runs.
            case REQUEST_CHECK_SETTINGS:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        // All required changes were successfully made, so the location is asked for
                        currentLocationManager.requestCurrentLocation();
                        return;
                    case Activity.RESULT_CANCELED:
                        // The user was asked to change settings, but chose not to
                        settingsRequest();
                        break;
                    default:
                        break;
                }
                break;

        }

        // Any other result is handed to the picker, which returns the chosen file path or an empty
        // value.
        String filePath = imagePicker.onActivityResult(this, requestCode, resultCode, data);

        if (!TextUtils.isEmpty(filePath)) {
            imageOrVideo = new File(filePath);
            if (FileUtils.isImage(filePath)) {
                uploadFile();
            } else if (FileUtils.isVideo(filePath)) {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                retriever.setDataSource(getApplicationContext(), Uri.fromFile(imageOrVideo));
                String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                try {
                    retriever.release();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                long timeInMillisec = Utils.parseLong(duration);

                // For example, a duration of 15800 ms passes, while 16500 ms is rejected and the
                // selected file is cleared.
                if (timeInMillisec <= (DURATION_LIMIT * 1000 + 1000)) {
                    ThumbnailUtils.createVideoThumbnail(
                            filePath,
                            MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);


                } else {
                    imageOrVideo = null;
                    showSnackBar(getString(R.string.allowed_video_size_is_s, DURATION_LIMIT));
                }
            }
        }
    }

    /**
     * Needs read storage, write storage and camera permission. Without all three, it requests them
     * and runs itself again once they are granted.
     */
    public void onImageClick() {
        if (!isReadStoragePermissionGranted() || !isWriteStoragePermissionGranted() || !isCameraPermissionGranted()) {
            requestStorageAndCameraPermission();
            setOnPermissionGrantAction(permissions -> {
                onImageClick();
            });
            return;
        }

        showAlert(getString(R.string.choose_options),
                getResources().getStringArray(R.array.image_options),
                (dialog, which) -> {
                    // Indexes 0 and 1 must stay in the same order as the entries of the
                    // image_options array.
                    switch (which) {
                        case 0:
                            onImageGalleryClick();
                            break;
                        case 1:
                            onImageCameraClick();
                            break;
                    }
                });
    }

    public void onImageGalleryClick() {
        imagePicker.openGallery(this);
    }

    public void onImageCameraClick() {
        // The current time in milliseconds makes each capture file name distinct.
        File file = new File(FileUtils.getCameraDirectory(), "chat_" + System.currentTimeMillis() + ".jpg");
        imagePicker.openCamera(this, file);

    }

    public void onVideoClick() {
        showAlert(getString(R.string.choose_options),
                getResources().getStringArray(R.array.video_options),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Index 0 opens the video gallery, and index 1 records a clip capped at
                        // DURATION_LIMIT seconds; the order must match the video_options array.
                        switch (which) {
                            case 0:
                                imagePicker.openVideoGallery(FCMMessagesActivity.this);
                                break;
                            case 1:
                                File file = new File(FileUtils.getCameraDirectory() + "/chat_" + System.currentTimeMillis() + ".mp4");
                                imagePicker.openVideoCamera(FCMMessagesActivity.this, file, DURATION_LIMIT);
                                break;
                        }
                    }
                });
    }

    public void onClickCamera(View view) {
        List<String> options = new ArrayList<>();
        options.add("Send photo");
        options.add("Take photo");
        options.add("Send location");

        // Choices are matched by their label text, so each label here must stay identical to its
        // check.
        showBottomSheet(options, itemText -> {
            if (itemText.equalsIgnoreCase("Send photo")) {
                onImageGalleryClick();
            }
            if (itemText.equalsIgnoreCase("Take photo")) {
                onImageCameraClick();
            }
            if (itemText.equalsIgnoreCase("Send location")) {
                shareLocation();
            }
        });
    }

    private void showBottomSheet(List<String> data, BaseRecycledAdapter.OnItemClickListener<String> onItemClickListener) {
        // The sheet is shown inside the view with id bottom_sheet.
        new EnhancedTextBottomSheet(this, data).show(findViewById(R.id.bottom_sheet)).addOnItemClickListener(onItemClickListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Enables read marking in addOrUpdateItem while the screen is visible.
        UserManager.setUserChatting(true);
        validateUserSignIn();
    }

    /**
     * When signed out, the app signs in with the current user's email. On success it sets the
     * Firebase user, which addOrUpdate, addOrUpdateItem and sendMessage read. On failure a
     * snackbar offers a retry of the same check.
     */
    private void validateUserSignIn() {
        if (!fireBaseManager.isUserSignIn()) {
            fireBaseManager.signIn(UserManager.getCurrentUser().email, task -> {
                        if (task.isSuccessful()) {
                            fireBaseManager.initFirebaseUser();
                        } else {
                            showSnackBar("Can't connect now!", "Retry", v -> {
                                validateUserSignIn();
                            });
                        }

                    }

            );
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        UserManager.setUserChatting(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (conversation != null) {
            // Stops the message listener for this conversation's location.
            fireBaseManager.stopMessageConversationsListening(conversation.locationId);
        }
    }

    /**
     * The conversation is stored under its runtime class's simple name. It matches the key
     * onCreate reads only when chat is exactly a Conversation.
     */
    public static void navigate(FCMChatsActivity activity, Conversation chat, AppointmentLocationInfo info) {
        Intent intent = new Intent(activity, FCMMessagesActivity.class);
        intent.putExtra(chat.getClass().getSimpleName(), chat);
        intent.putExtra(AppointmentLocationInfo.class.getSimpleName(), info);
        activity.startActivity(intent);
    }
}
