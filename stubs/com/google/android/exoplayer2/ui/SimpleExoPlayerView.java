// Stand-in for ExoPlayer 2.x (old API), which no registry serves. Written from this app's callers
// (Video_Player, CustomGestureDetector), not from the library's code; playback is handed to
// android.media.MediaPlayer.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.SimpleExoPlayer;

/** Shows the player's video, centred and at its aspect ratio. It has no built-in controls. */
public class SimpleExoPlayerView extends FrameLayout {

    private final VideoSurface surface;
    private SimpleExoPlayer player;
    private boolean useController;

    public SimpleExoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surface = new VideoSurface(context);
        addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public void setPlayer(SimpleExoPlayer player) {
        if (this.player == player) {
            return;
        }
        if (this.player != null) {
            this.player.setVideoSurfaceView(null);
        }
        this.player = player;
        if (player != null) {
            player.setVideoSurfaceView(surface);
        }
    }

    /** There is no controller to show here; the flag is only kept. */
    public void setUseController(boolean useController) {
        this.useController = useController;
    }

    /** A surface that keeps the video's aspect ratio inside the space it is given. */
    static final class VideoSurface extends SurfaceView implements MediaPlayer.OnVideoSizeChangedListener {

        private int videoWidth;
        private int videoHeight;

        VideoSurface(Context context) {
            super(context);
        }

        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            videoWidth = width;
            videoHeight = height;
            requestLayout();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            if (videoWidth > 0 && videoHeight > 0 && width > 0 && height > 0) {
                if ((long) videoWidth * height > (long) width * videoHeight) {
                    height = (int) ((long) width * videoHeight / videoWidth);
                } else {
                    width = (int) ((long) height * videoWidth / videoHeight);
                }
            }
            setMeasuredDimension(width, height);
        }
    }
}
