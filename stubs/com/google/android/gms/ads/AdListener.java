// Plain stand-in for Google Mobile Ads (com.google.android.gms.ads), which no registry serves.
// Written from this app's callers, not from the library's code. No ad ever loads.
package com.google.android.gms.ads;

/** Ad events; none is ever sent, since no ad loads. */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
