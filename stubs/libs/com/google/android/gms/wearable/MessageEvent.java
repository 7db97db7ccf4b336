// Stand-in for Google Play services Wearable (com.google.android.gms:play-services-wearable), written for this project.
package com.google.android.gms.wearable;

/** A message from a watch; none ever arrives here, and the app reads none of its members. */
public interface MessageEvent {
}
