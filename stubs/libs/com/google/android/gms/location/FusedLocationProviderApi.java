// Stand-in for Google Play services location (com.google.android.gms:play-services-location), written for this project.
package com.google.android.gms.location;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.List;

/** The device's fix is whatever was last given to setLastLocation (none at first: listeners hear nothing until one is set). */
public class FusedLocationProviderApi {
    private final List<LocationListener> listeners = new ArrayList<>();
    private Location last;

    /** Registers the listener; it gets the current fix (if any) now and every fix set later. */
    public synchronized PendingResult<Status> requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
        listeners.add(listener);
        if (last != null) deliver(listener, last);
        return new PendingResult<>(new Status(CommonStatusCodes.SUCCESS));
    }

    public synchronized PendingResult<Status> removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        listeners.remove(listener);
        return new PendingResult<>(new Status(CommonStatusCodes.SUCCESS));
    }

    /** Stand-in only: sets the device's current fix (null clears it) and sends it to the listeners. */
    public synchronized void setLastLocation(Location location) {
        last = location;
        if (location != null) {
            for (LocationListener l : listeners) deliver(l, location);
        }
    }

    private void deliver(LocationListener listener, Location location) {
        new Handler(Looper.getMainLooper()).post(() -> {
            boolean on;
            synchronized (this) {
                on = listeners.contains(listener);
            }
            if (on) listener.onLocationChanged(location);
        });
    }
}
