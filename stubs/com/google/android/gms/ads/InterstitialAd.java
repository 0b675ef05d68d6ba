// Plain stand-in for Google Mobile Ads (com.google.android.gms.ads), which no registry serves.
// Written from this app's callers, not from the library's code. No ad ever loads.
package com.google.android.gms.ads;

import android.content.Context;

/** A full-screen ad that never loads: isLoaded stays false and show does nothing. */
public final class InterstitialAd {

    private final Context context;
    private String adUnitId;
    private AdListener adListener;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** No ad is served, so nothing loads and no event follows. */
    public void loadAd(AdRequest request) {
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    /** Never, since no ad is served. */
    public boolean isLoaded() {
        return false;
    }

    /** Shows the ad if one is loaded, which never happens here. */
    public void show() {
    }
}
