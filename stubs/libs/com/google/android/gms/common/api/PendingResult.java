// Stand-in for Google Play services base (com.google.android.gms:play-services-base), written for this project.
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

/** A result that is ready at once; callbacks are posted to the main looper. */
public class PendingResult<R extends Result> {
    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public void setResultCallback(ResultCallback<? super R> callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onResult(result));
    }

    public R await() {
        return result;
    }
}
