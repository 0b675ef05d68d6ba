// Stand-in for ExoPlayer 2.x (old API), which no registry serves. Written from this app's callers
// (Video_Player, CustomGestureDetector), not from the library's code; playback is handed to
// android.media.MediaPlayer.
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.android.exoplayer2.source.ExtractorMediaSource;

import java.io.IOException;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Plays one ExtractorMediaSource at a time through a MediaPlayer. Events reach the listeners on
 * the thread that created the player (the main thread in the app).
 */
public class SimpleExoPlayer implements ExoPlayer {

    private final Context context;
    private final Handler handler;
    private final CopyOnWriteArrayList<EventListener> listeners = new CopyOnWriteArrayList<>();

    private volatile MediaPlayer mediaPlayer;
    /** True once the current MediaPlayer has been prepared (until it is released). */
    private volatile boolean prepared;
    private ExtractorMediaSource source;
    private int playbackState = STATE_IDLE;
    private boolean playWhenReady;
    /** Position to go to once prepared, and the position reported until then. */
    private volatile long pendingSeekMs;
    /** A seek made after the end: playback resumes (READY) once the seek is done. */
    private boolean resumeAfterSeek;

    private SurfaceView surfaceView;
    private boolean surfaceReady;
    private final SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            surfaceReady = true;
            if (mediaPlayer != null) {
                mediaPlayer.setDisplay(holder);
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            surfaceReady = false;
            if (mediaPlayer != null) {
                mediaPlayer.setDisplay(null);
            }
        }
    };

    SimpleExoPlayer(Context context) {
        this.context = context;
        Looper looper = Looper.myLooper();
        this.handler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    /** Opens the source and prepares it asynchronously; READY follows, or an error. */
    public void prepare(ExtractorMediaSource mediaSource) {
        releaseMediaPlayer();
        source = mediaSource;
        pendingSeekMs = 0;
        resumeAfterSeek = false;
        final MediaPlayer mp = new MediaPlayer();
        mediaPlayer = mp;
        mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer player) {
                if (mp != mediaPlayer) {
                    return;
                }
                prepared = true;
                for (EventListener listener : listeners) {
                    listener.onLoadingChanged(false);
                }
                if (pendingSeekMs > 0) {
                    mp.seekTo((int) pendingSeekMs);
                }
                if (playWhenReady) {
                    mp.start();
                }
                setPlaybackState(STATE_READY);
            }
        });
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                if (mp == mediaPlayer) {
                    setPlaybackState(STATE_ENDED);
                }
            }
        });
        mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer player, int what, int extra) {
                fail(mp, new IOException("MediaPlayer error " + what + ", " + extra));
                return true;
            }
        });
        mp.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer player) {
                if (mp != mediaPlayer) {
                    return;
                }
                if (resumeAfterSeek) {
                    resumeAfterSeek = false;
                    if (playWhenReady) {
                        mp.start();
                    }
                    setPlaybackState(STATE_READY);
                }
                for (EventListener listener : listeners) {
                    listener.onSeekProcessed();
                }
            }
        });
        mp.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer player, int width, int height) {
                if (surfaceView instanceof MediaPlayer.OnVideoSizeChangedListener) {
                    ((MediaPlayer.OnVideoSizeChangedListener) surfaceView).onVideoSizeChanged(player, width, height);
                }
            }
        });
        setPlaybackState(STATE_BUFFERING);
        for (EventListener listener : listeners) {
            listener.onLoadingChanged(true);
        }
        try {
            Uri uri = mediaSource.getUri();
            if ("file".equals(uri.getScheme())) {
                mp.setDataSource(uri.getPath());
            } else {
                mp.setDataSource(context, uri);
            }
            if (surfaceReady) {
                mp.setDisplay(surfaceView.getHolder());
            }
            mp.prepareAsync();
        } catch (IOException | RuntimeException e) {
            final IOException error = e instanceof IOException ? (IOException) e : new IOException(e);
            // Reported later, as a failed asynchronous preparation would be.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    fail(mp, error);
                }
            });
        }
    }

    /** Plays once ready (true) or pauses (false). */
    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        MediaPlayer mp = mediaPlayer;
        // Unlike ExoPlayer, which reports onPlayerStateChanged with the new playWhenReady when it
        // changes, this stub tells listeners nothing here and only starts or pauses a prepared,
        // ready player.
        if (mp == null || !prepared || playbackState != STATE_READY) {
            return;
        }
        if (playWhenReady && !mp.isPlaying()) {
            mp.start();
        } else if (!playWhenReady && mp.isPlaying()) {
            mp.pause();
        }
    }

    public void seekTo(long positionMs) {
        MediaPlayer mp = mediaPlayer;
        if (mp == null || !prepared) {
            pendingSeekMs = positionMs;
            return;
        }
        // After the end, ExoPlayer passes through BUFFERING before READY; in this stub the state
        // goes from ENDED straight to READY once the seek completes.
        resumeAfterSeek = playbackState == STATE_ENDED;
        mp.seekTo((int) positionMs);
    }

    /** In ms; 0 while no source is prepared. May be called from any thread. */
    public long getDuration() {
        MediaPlayer mp = mediaPlayer;
        // While nothing is prepared this gives 0, where ExoPlayer gives C.TIME_UNSET for an
        // unknown duration.
        if (mp == null || !prepared) {
            return 0;
        }
        try {
            return Math.max(0, mp.getDuration());
        } catch (IllegalStateException released) {
            return 0;
        }
    }

    /** In ms. May be called from any thread. */
    public long getCurrentPosition() {
        MediaPlayer mp = mediaPlayer;
        if (mp == null || !prepared) {
            return pendingSeekMs;
        }
        try {
            return mp.getCurrentPosition();
        } catch (IllegalStateException released) {
            return 0;
        }
    }

    /** Frees the MediaPlayer; no events follow. */
    public void release() {
        releaseMediaPlayer();
        listeners.clear();
        handler.removeCallbacksAndMessages(null);
        setVideoSurfaceView(null);
        playbackState = STATE_IDLE;
    }

    /** Shows the video on this view's surface (null detaches). Used by SimpleExoPlayerView. */
    public void setVideoSurfaceView(SurfaceView view) {
        if (surfaceView != null) {
            surfaceView.getHolder().removeCallback(surfaceCallback);
            if (surfaceReady && mediaPlayer != null) {
                mediaPlayer.setDisplay(null);
            }
        }
        surfaceView = view;
        surfaceReady = false;
        if (view != null) {
            SurfaceHolder holder = view.getHolder();
            holder.addCallback(surfaceCallback);
            surfaceReady = holder.getSurface() != null && holder.getSurface().isValid();
            if (surfaceReady && mediaPlayer != null) {
                mediaPlayer.setDisplay(holder);
            }
        }
    }

    private void fail(MediaPlayer mp, IOException error) {
        if (mp != mediaPlayer) {
            return;
        }
        releaseMediaPlayer();
        setPlaybackState(STATE_IDLE);
        if (source != null) {
            source.reportLoadError(error);
        }
        ExoPlaybackException exception = new ExoPlaybackException(error);
        for (EventListener listener : listeners) {
            listener.onPlayerError(exception);
        }
    }

    private void setPlaybackState(int state) {
        if (state == playbackState) {
            return;
        }
        playbackState = state;
        for (EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, state);
        }
    }

    private void releaseMediaPlayer() {
        MediaPlayer mp = mediaPlayer;
        mediaPlayer = null;
        prepared = false;
        if (mp != null) {
            mp.release();
        }
    }
}
