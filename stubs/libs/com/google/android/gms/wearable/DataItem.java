// Stand-in for Google Play services Wearable (com.google.android.gms:play-services-wearable), written for this project.
package com.google.android.gms.wearable;

/** A stored data item: its map (read back through DataMapItem). */
public class DataItem {
    final DataMap dataMap;

    DataItem(DataMap dataMap) {
        this.dataMap = dataMap;
    }
}
