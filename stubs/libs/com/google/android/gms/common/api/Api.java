// Stand-in for Google Play services base (com.google.android.gms:play-services-base), written for this project.
package com.google.android.gms.common.api;

/** Names an API a GoogleApiClient is built with (LocationServices.API, Wearable.API); unused here. */
public class Api {
}
