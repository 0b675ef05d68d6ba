// Plain stand-in for Google Play services' client API (com.google.android.gms.common), which no
// registry serves. Written from this app's callers, not from the library's code. Sign-in is not
// rebuilt: the client connects.
package com.google.android.gms.common.api;

public interface ResultCallback<R extends Result> {
    void onResult(R result);
}
