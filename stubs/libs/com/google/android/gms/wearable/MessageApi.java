// Stand-in for Google Play services Wearable (com.google.android.gms:play-services-wearable), written for this project.
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

/** No watch is connected: no message arrives, and sending to any node fails. */
public class MessageApi {
    static final int TARGET_NODE_NOT_CONNECTED = 4000;

    public interface MessageListener {
        void onMessageReceived(MessageEvent messageEvent);
    }

    public static class SendMessageResult implements Result {
        @Override
        public Status getStatus() {
            return new Status(TARGET_NODE_NOT_CONNECTED);
        }
    }

    public PendingResult<Status> addListener(GoogleApiClient client, MessageListener listener) {
        return new PendingResult<>(new Status(CommonStatusCodes.SUCCESS));
    }

    public PendingResult<Status> removeListener(GoogleApiClient client, MessageListener listener) {
        return new PendingResult<>(new Status(CommonStatusCodes.SUCCESS));
    }

    /**
     * Node, path and data are ignored and every send fails with TARGET_NODE_NOT_CONNECTED, whereas
     * Play services delivers to a connected node.
     */
    public PendingResult<SendMessageResult> sendMessage(GoogleApiClient client, String nodeId, String path, byte[] data) {
        return new PendingResult<>(new SendMessageResult());
    }
}
