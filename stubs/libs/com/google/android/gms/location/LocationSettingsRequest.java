// Stand-in for Google Play services location (com.google.android.gms:play-services-location), written for this project.
package com.google.android.gms.location;

/** The settings check always succeeds, so the requests are not kept. */
public class LocationSettingsRequest {

    public static class Builder {
        public Builder addLocationRequest(LocationRequest request) {
            return this;
        }

        public Builder setAlwaysShow(boolean show) {
            return this;
        }

        public LocationSettingsRequest build() {
            return new LocationSettingsRequest();
        }
    }
}
