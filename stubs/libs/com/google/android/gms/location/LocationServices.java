// Stand-in for Google Play services location (com.google.android.gms:play-services-location), written for this project.
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

public class LocationServices {
    public static final Api API = new Api();
    public static final SettingsApi SettingsApi = new SettingsApi();
    /** Tests set the device fix with LocationServices.FusedLocationApi.setLastLocation(location). */
    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();
}
