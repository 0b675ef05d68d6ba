// Stand-in for ExoPlayer 2.x (old API), which no registry serves. Written from this app's callers
// (Video_Player, CustomGestureDetector), not from the library's code; playback is handed to
// android.media.MediaPlayer.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;

public final class AdaptiveTrackSelection {

    private AdaptiveTrackSelection() {
    }

    /** MediaPlayer selects the tracks, so the factory only keeps what it is given. */
    public static final class Factory {

        final DefaultBandwidthMeter bandwidthMeter;

        public Factory(DefaultBandwidthMeter bandwidthMeter) {
            this.bandwidthMeter = bandwidthMeter;
        }
    }
}
