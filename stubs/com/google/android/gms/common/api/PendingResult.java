// Plain stand-in for Google Play services' client API (com.google.android.gms.common), which no
// registry serves. Written from this app's callers, not from the library's code. Sign-in is not
// rebuilt: the client connects.
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

/**
 * A result that is ready; the callback gets it on the looper of the thread that sets the callback,
 * or on the main looper when that thread has none.
 */
public final class PendingResult<R extends Result> {

    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public void setResultCallback(final ResultCallback<? super R> callback) {
        Looper looper = Looper.myLooper();
        new Handler(looper != null ? looper : Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(result);
            }
        });
    }
}
