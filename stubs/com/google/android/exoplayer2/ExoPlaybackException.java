// Stand-in for ExoPlayer 2.x (old API), which no registry serves. Written from this app's callers
// (Video_Player, CustomGestureDetector), not from the library's code; playback is handed to
// android.media.MediaPlayer.
package com.google.android.exoplayer2;

/** A playback failure; the cause is the MediaPlayer or source error. */
public final class ExoPlaybackException extends Exception {

    ExoPlaybackException(Throwable cause) {
        super(cause);
    }
}
