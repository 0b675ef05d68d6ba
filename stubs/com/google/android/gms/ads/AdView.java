// Plain stand-in for Google Mobile Ads (com.google.android.gms.ads), which no registry serves.
// Written from this app's callers, not from the library's code. No ad ever loads.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A banner slot for layouts. It stays empty (and takes no room when wrap_content). */
public class AdView extends FrameLayout {

    private AdListener adListener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** No ad is served, so nothing is shown and no event follows. */
    public void loadAd(AdRequest request) {
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }
}
