// Stand-in for Google Play services Wearable (com.google.android.gms:play-services-wearable), written for this project.
package com.google.android.gms.wearable;

public interface DataEvent {
    DataItem getDataItem();
}
