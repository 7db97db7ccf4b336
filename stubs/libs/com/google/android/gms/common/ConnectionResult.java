// Stand-in for Google Play services base (com.google.android.gms:play-services-base), written for this project.
package com.google.android.gms.common;

/** Never produced: connecting always succeeds here. */
public class ConnectionResult {
}
