// Stand-in for Google Play services Wearable (com.google.android.gms:play-services-wearable), written for this project.
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.Collections;
import java.util.List;

/** No watch is connected, so the node list is always empty. */
public class NodeApi {

    public static class GetConnectedNodesResult implements Result {
        @Override
        public Status getStatus() {
            return new Status(CommonStatusCodes.SUCCESS);
        }

        public List<Node> getNodes() {
            return Collections.emptyList();
        }
    }

    public PendingResult<GetConnectedNodesResult> getConnectedNodes(GoogleApiClient client) {
        return new PendingResult<>(new GetConnectedNodesResult());
    }
}
