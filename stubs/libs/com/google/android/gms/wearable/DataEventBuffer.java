// Stand-in for Google Play services Wearable (com.google.android.gms:play-services-wearable), written for this project.
package com.google.android.gms.wearable;

import java.util.Collections;
import java.util.Iterator;

/** Never delivered here: with no watch there are no remote data changes. */
public class DataEventBuffer implements Iterable<DataEvent> {
    @Override
    public Iterator<DataEvent> iterator() {
        return Collections.emptyIterator();
    }
}
