package com.fenvarix.ui.fcm;

import android.location.Location;
import android.os.Bundle;

import com.cybetor.base.BaseActivity;
import com.cybetor.models.reports.OnResponse;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

/**
 * Gets one fix of the device's location. Without the location permission it asks for it instead.
 */
public class CurrentLocationManager implements GoogleApiClient.ConnectionCallbacks, LocationListener {

    private final BaseActivity activity;
    private GoogleApiClient apiClient;
    private OnResponse<Location> onResponse;
    private double latitude;
    private double longitude;

    public CurrentLocationManager(BaseActivity activity) {
        this.activity = activity;
    }

    public void requestCurrentLocation() {
        if (!activity.isLocationPermissionGranted()) {
            activity.requestLocationPermission();
            return;
        }
        apiClient = new GoogleApiClient.Builder(activity).addApi(LocationServices.API).addConnectionCallbacks(this).build();
        apiClient.connect();
    }

    public void requestCurrentLocation(OnResponse<Location> onResponse) {
        this.onResponse = onResponse;
        requestCurrentLocation();
    }

    @Override
    public void onConnected(Bundle bundle) {
        LocationServices.FusedLocationApi.requestLocationUpdates(apiClient,
                LocationRequest.create().setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY), this);
    }

    @Override
    public void onConnectionSuspended(int cause) {
    }

    @Override
    public void onLocationChanged(Location location) {
        LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);
        apiClient.disconnect();
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        if (onResponse != null) {
            onResponse.onResponse(location);
        }
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setOnResponse(OnResponse<Location> onResponse) {
        this.onResponse = onResponse;
    }
}
