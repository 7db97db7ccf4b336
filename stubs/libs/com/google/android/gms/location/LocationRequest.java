// Stand-in for Google Play services location (com.google.android.gms:play-services-location), written for this project.
package com.google.android.gms.location;

/** The stand-in provider has no update schedule, so the settings are not kept. */
public class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setPriority(int priority) {
        return this;
    }

    public LocationRequest setInterval(long millis) {
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        return this;
    }
}
