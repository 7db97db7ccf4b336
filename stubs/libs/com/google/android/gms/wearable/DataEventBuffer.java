// Stand-in for Google Play services Wearable (com.google.android.gms:play-services-wearable), written for this project.
package com.google.android.gms.wearable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** Never delivered here: with no watch there are no remote data changes. */
public class DataEventBuffer implements Iterable<DataEvent> {
    private final List<DataEvent> events = new ArrayList<>();

    @Override
    public Iterator<DataEvent> iterator() {
        return events.iterator();
    }
}
