// Plain stand-in for Google Play services' client API (com.google.android.gms.common), which no
// registry serves. Written from this app's callers, not from the library's code. Sign-in is not
// rebuilt: the client connects.
package com.google.android.gms.common;

import android.app.Activity;
import android.content.IntentSender;

/** Why a connection failed. The client here always connects, so none is made in practice. */
public final class ConnectionResult {

    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /** No sign-in flow exists here to resolve a failure. */
    public boolean hasResolution() {
        return false;
    }

    /** There is no resolution to start (see hasResolution). */
    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
    }

    @Override
    public String toString() {
        return "ConnectionResult{errorCode=" + errorCode + "}";
    }
}
