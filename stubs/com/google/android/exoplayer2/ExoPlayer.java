// Stand-in for ExoPlayer 2.x (old API), which no registry serves. Written from this app's callers
// (Video_Player, CustomGestureDetector), not from the library's code; playback is handed to
// android.media.MediaPlayer.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

/** Playback states and the listener, under the names Video_Player calls them. */
public interface ExoPlayer {

    int STATE_IDLE = 1;
    int STATE_BUFFERING = 2;
    int STATE_READY = 3;
    int STATE_ENDED = 4;

    /** Player events. */
    interface EventListener {

        /** Loading started (true) or finished (false). */
        void onLoadingChanged(boolean isLoading);

        void onPlayerStateChanged(boolean playWhenReady, int playbackState);

        /** A seek has been carried out. */
        void onSeekProcessed();

        void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections);

        void onTimelineChanged(Timeline timeline, Object manifest, int reason);

        /** Repeat mode changed (the player here has none, so this is not called). */
        void onRepeatModeChanged(int repeatMode);

        /** Position discontinuity (not called here). */
        void onPositionDiscontinuity(int reason);

        /** Shuffle mode changed (the player here has none, so this is not called). */
        void onShuffleModeEnabledChanged(boolean shuffleModeEnabled);

        void onPlayerError(ExoPlaybackException error);

        void onPlaybackParametersChanged(PlaybackParameters playbackParameters);
    }
}
