// Stand-in for Google Play services Tasks (com.google.android.gms:play-services-tasks), written for this project.
package com.google.android.gms.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
