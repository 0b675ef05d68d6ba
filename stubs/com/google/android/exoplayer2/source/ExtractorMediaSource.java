// Stand-in for ExoPlayer 2.x (old API), which no registry serves. Written from this app's callers
// (Video_Player, CustomGestureDetector), not from the library's code; playback is handed to
// android.media.MediaPlayer.
package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

import java.io.IOException;

/** One media file or URI for SimpleExoPlayer.prepare. */
public final class ExtractorMediaSource {

    /** Told when the source cannot be loaded. */
    public interface EventListener {
        void onLoadError(IOException error);
    }

    private final Uri uri;
    private final Handler eventHandler;
    private final EventListener eventListener;
    private volatile IOException loadError;

    public ExtractorMediaSource(Uri uri, DefaultDataSourceFactory dataSourceFactory,
                                DefaultExtractorsFactory extractorsFactory, Handler eventHandler,
                                EventListener eventListener) {
        this.uri = uri;
        this.eventHandler = eventHandler;
        this.eventListener = eventListener;
    }

    /** The URI the player opens. */
    public Uri getUri() {
        return uri;
    }

    /**
     * Throws the error that stopped this source from loading, if the player has reported one. A
     * file that cannot be opened is reported by the player (onPlayerError), not thrown here.
     */
    public void maybeThrowSourceInfoRefreshError() throws IOException {
        if (loadError != null) {
            throw loadError;
        }
    }

    /** Called by the player when opening or decoding this source fails. */
    public void reportLoadError(final IOException error) {
        loadError = error;
        if (eventListener == null) {
            return;
        }
        if (eventHandler == null) {
            eventListener.onLoadError(error);
        } else {
            eventHandler.post(new Runnable() {
                @Override
                public void run() {
                    eventListener.onLoadError(error);
                }
            });
        }
    }
}
