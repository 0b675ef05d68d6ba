// Stand-in for ExoPlayer 2.x (old API), which no registry serves. Written from this app's callers
// (Video_Player, CustomGestureDetector), not from the library's code; playback is handed to
// android.media.MediaPlayer.
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

public final class ExoPlayerFactory {

    private ExoPlayerFactory() {
    }

    /** MediaPlayer picks the tracks and buffers by itself, so the selector and load control are unused. */
    public static SimpleExoPlayer newSimpleInstance(Context context, DefaultTrackSelector trackSelector,
                                                    DefaultLoadControl loadControl) {
        return new SimpleExoPlayer(context);
    }
}
