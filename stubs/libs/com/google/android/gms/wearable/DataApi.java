// Stand-in for Google Play services Wearable (com.google.android.gms:play-services-wearable), written for this project.
package com.google.android.gms.wearable;

import android.net.Uri;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Keeps put data items in memory by path (one per path, the latest put). Listeners never fire: no watch. */
public class DataApi {

    public interface DataListener {
        void onDataChanged(DataEventBuffer dataEvents);
    }

    public static class DataItemResult implements Result {
        @Override
        public Status getStatus() {
            return new Status(CommonStatusCodes.SUCCESS);
        }
    }

    private final Map<String, DataItem> items = new LinkedHashMap<>();

    public PendingResult<Status> addListener(GoogleApiClient client, DataListener listener) {
        return new PendingResult<>(new Status(CommonStatusCodes.SUCCESS));
    }

    public PendingResult<Status> removeListener(GoogleApiClient client, DataListener listener) {
        return new PendingResult<>(new Status(CommonStatusCodes.SUCCESS));
    }

    public synchronized PendingResult<DataItemResult> putDataItem(GoogleApiClient client, PutDataRequest request) {
        items.put(request.path, new DataItem(request.dataMap));
        return new PendingResult<>(new DataItemResult());
    }

    /** The items whose path equals the uri's path. */
    public synchronized PendingResult<DataItemBuffer> getDataItems(GoogleApiClient client, Uri uri) {
        List<DataItem> found = new ArrayList<>();
        DataItem item = items.get(uri.getPath());
        if (item != null) found.add(item);
        return new PendingResult<>(new DataItemBuffer(found));
    }
}
