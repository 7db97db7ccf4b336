// Stand-in for Google Play services base (com.google.android.gms:play-services-base), written for this project.
package com.google.android.gms.common.api;

public class CommonStatusCodes {
    public static final int SUCCESS = 0;
    public static final int RESOLUTION_REQUIRED = 6;
}
