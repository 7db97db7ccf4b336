/*
 * Links a handheld and a wearable through the Google Play services Wearable data and message APIs.
 * connect builds and starts a GoogleApiClient. When onConnected fires, it registers this object as
 * the data and message listener, passes any stored LoginResponse item to the data callback, and
 * replays the sends queued while disconnected. Objects go out as JSON inside urgent data items,
 * and strings go out as messages to every connected node on a background task. Incoming items and
 * messages reach the callbacks set through the two setters, and connect must run before any
 * sendDataEvent call because those read mGoogleApiClient directly.
 */
package com.cybetor.managers;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.cybetor.models.LoginResponse;
import com.cybetor.models.reports.OnResponse;
import com.cybetor.ui.managers.ParseManager;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataItemBuffer;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Map;

public class WearHandheldDataManager implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, DataApi.DataListener, MessageApi.MessageListener {

    GoogleApiClient mGoogleApiClient;
    private OnResponse<DataItem> dataItemResponse;
    private OnResponse<MessageEvent> messageEventResponse;
    /**
     * Keyed by message path, so a second message to the same path while disconnected replaces the
     * first, and the HashMap keeps no send order.
     */
    private HashMap<String, String> pendingMessages;

    /**
     * Each entry replays one data send once the client connects.
     */
    private LinkedList<Runnable> pendingSends;

    /**
     * Each call builds new queues and a new client, so anything queued by an earlier connect is
     * dropped.
     */
    public void connect(Context context) {
        pendingSends = new LinkedList<>();
        pendingMessages = new HashMap<>();
        mGoogleApiClient = new GoogleApiClient.Builder(context)
                .addApi(Wearable.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
        mGoogleApiClient.connect();
    }

    public boolean isConnected() {
        // Null-safe, so it returns false before connect has been called.
        return (mGoogleApiClient != null && mGoogleApiClient.isConnected());
    }

    public void disconnect() {
        // Listeners are removed only while connected, because onConnected is where they are added.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            Wearable.DataApi.removeListener(mGoogleApiClient, this);
            Wearable.MessageApi.removeListener(mGoogleApiClient, this);
            mGoogleApiClient.disconnect();
        }
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        Wearable.DataApi.addListener(mGoogleApiClient, this);
        Wearable.MessageApi.addListener(mGoogleApiClient, this);
        syncStoredLoginResponse();
        // Queued objects go out as they were asked for: under their key, or their class's simple
        // name, with their callback. Both queues are cleared only after every send has been started.
        for (Runnable send : pendingSends) {
            send.run();
        }
        for (Map.Entry<String, String> entry : pendingMessages.entrySet()) {
            sendMessageEventInternally(entry.getKey(), entry.getValue());
        }
        pendingSends.clear();
        pendingMessages.clear();
    }


    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
    }

    /**
     * Check and sync on objects
     */
    private void syncStoredLoginResponse() {
        // Reads back every item stored under the path that sendDataEventInternally uses for a
        // LoginResponse, so the data callback sees the stored login even when nothing has changed
        // since the last connect.
        Wearable.DataApi.getDataItems(mGoogleApiClient, Uri.parse("/" + LoginResponse.class.getSimpleName())).setResultCallback(
                (DataItemBuffer dataItems) -> {
                    Status status = dataItems.getStatus();
                    if (status.isSuccess()) {
                        for (DataItem dataItem : dataItems) {
                            if (null != dataItem && null != dataItemResponse) {
                                dataItemResponse.onResponse(dataItem);
                            }
                        }
                    }
                    // The buffer is released whether or not the query succeeded.
                    dataItems.release();
                }
        );
    }


    @Override
    public void onDataChanged(DataEventBuffer dataEvents) {
        // Every event is forwarded whatever its type, so the callback must check whether the item
        // was changed or deleted.
        for (DataEvent event : dataEvents) {
            if (null != dataItemResponse) {
                dataItemResponse.onResponse(event.getDataItem());
            }
        }
    }

    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        if (null != messageEventResponse) {
            messageEventResponse.onResponse(messageEvent);
        }
    }

    public void setDataItemResponse(OnResponse<DataItem> dataItemResponse) {
        this.dataItemResponse = dataItemResponse;
    }

    public void setMessageEventResponse(OnResponse<MessageEvent> messageEventResponse) {
        this.messageEventResponse = messageEventResponse;
    }

    public void sendDataEvent(Object object) {
        if (null != object) {
            if (!mGoogleApiClient.isConnected()) {
                pendingSends.add(() -> sendDataEventInternally(object));
            } else {
                sendDataEventInternally(object, null);
            }
        }
    }

    /**
     * When disconnected, the callback gets false at once and the later queued send runs without
     * it, so a caller never hears whether the replay worked.
     */
    public void sendDataEvent(Object object, OnResponse<Boolean> onResponse) {
        if (null != object) {
            if (!mGoogleApiClient.isConnected()) {
                pendingSends.add(() -> sendDataEventInternally(object));
                if (null != onResponse) {
                    onResponse.onResponse(false);
                }
            } else {
                sendDataEventInternally(object, onResponse);
            }
        }
    }

    public void sendDataEvent(String key, Object object, OnResponse<Boolean> onResponse) {
        if (null != object) {
            if (!mGoogleApiClient.isConnected()) {
                // Unlike the other overloads, this one keeps the callback in the queued send, so
                // its result arrives after reconnection.
                pendingSends.add(() -> sendDataEventInternally(key, object, onResponse));
            } else {
                sendDataEventInternally(key, object, onResponse);
            }
        }
    }

    /**
     * The key defaults to the class's simple name, so a LoginResponse instance is stored under the
     * key LoginResponse.
     */
    private void sendDataEventInternally(Object object) {
        sendDataEventInternally(object.getClass().getSimpleName(), object, null);
    }

    private void sendDataEventInternally(Object object, OnResponse<Boolean> onResponse) {
        sendDataEventInternally(object.getClass().getSimpleName(), object, onResponse);
    }

    private void sendDataEventInternally(String key, Object object, OnResponse<Boolean> onResponse) {
        // The path and the DataMap key are both built from the key. For example, key
        // "LoginResponse" gives path "/LoginResponse" with the JSON stored under "LoginResponse",
        // which matches the path syncStoredLoginResponse queries.
        PutDataMapRequest putDataMapRequest = PutDataMapRequest.create("/" + key);
        putDataMapRequest.getDataMap().putString(key, ParseManager.toJson(object));
        PutDataRequest request = putDataMapRequest.asPutDataRequest();
        // Marks the item urgent so the data layer syncs it without waiting to batch it.
        request.setUrgent();
        Log.d("", "Generating DataItem: " + request);
        // If the client has dropped since the caller checked, nothing is sent and the callback is
        // never called.
        if (mGoogleApiClient.isConnected()) {
            Wearable.DataApi.putDataItem(mGoogleApiClient, request).setResultCallback(
                    (DataApi.DataItemResult dataItemResult) -> {
                        if (null != onResponse) {
                            onResponse.onResponse(dataItemResult.getStatus().isSuccess());
                        }
                    }
            );
        }
    }

    /**
     * Uses the null-safe check, so unlike sendDataEvent it can run before connect. However,
     * connect replaces the map, so anything queued before connect is lost.
     */
    public void sendMessageEvent(String path, String data) {
        if (!isConnected()) {
            pendingMessages.put(path, data);
        } else {
            sendMessageEventInternally(path, data);
        }
    }

    public void sendMessageEventInternally(String path, String data) {
        // Runs on an AsyncTask because getNodes blocks on await, which must not happen on the main
        // thread.
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... args) {
                Collection<String> nodes = getNodes();
                for (String node : nodes) {
                    // data.getBytes() uses the platform default charset, so the receiver must
                    // decode the bytes with the same one.
                    Wearable.MessageApi.sendMessage(mGoogleApiClient, node, path,
                            data.getBytes()).setResultCallback(
                            (MessageApi.SendMessageResult sendMessageResult) -> {
                                // Failures are only logged. The caller gets no result, and the
                                // message is not queued again.
                                if (!sendMessageResult.getStatus().isSuccess()) {
                                    Log.e("", "Failed to send message with status code: "
                                            + sendMessageResult.getStatus().getStatusCode());
                                }
                            }
                    );
                }
                return null;
            }
        }.execute();
    }

    // Blocks on await(), so call it off the main thread
    final Collection<String> getNodes() {
        // The set keeps each node id only once.
        HashSet<String> results = new HashSet<>();

        NodeApi.GetConnectedNodesResult nodes = Wearable.NodeApi.getConnectedNodes(
                mGoogleApiClient).await();
        for (Node node : nodes.getNodes()) {
            results.add(node.getId());
        }

        return results;
    }

    public static DataMap toDataMap(DataEvent event) {
        return toDataMap(event.getDataItem());
    }

    /**
     * Converts a {@link DataItem} into a {@link DataMap}
     *
     * @param dataItem dataItem to convert into its native format DataMap
     * @return DataMap object
     */
    public static DataMap toDataMap(DataItem dataItem) {
        // The item must have been written as a DataMap, as sendDataEventInternally does, for this
        // conversion to give back its fields.
        return DataMapItem.fromDataItem(dataItem).getDataMap();
    }

}
