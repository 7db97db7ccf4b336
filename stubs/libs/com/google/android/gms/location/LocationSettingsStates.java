// Stand-in for Google Play services location (com.google.android.gms:play-services-location), written for this project.
package com.google.android.gms.location;

/** The device's location settings; nothing about them is read by the app. */
public class LocationSettingsStates {
}
