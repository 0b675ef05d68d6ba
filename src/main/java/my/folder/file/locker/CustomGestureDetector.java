/*
 * Gesture callbacks for the video player screen. Taps and the first touch are consumed without any
 * action, and scrolls are reported as not consumed. Flings only log their direction, and a double
 * tap seeks the player to the start when the "doubletab" flag in the "VIDEO" preferences is set.
 */
package my.folder.file.locker;

import android.content.Context;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.exoplayer2.SimpleExoPlayer;

class CustomGestureDetector implements GestureDetector.OnDoubleTapListener, GestureDetector.OnGestureListener {

    SimpleExoPlayer player;
    Context context;
    TextView titleView;
    ImageView imageView;
    RelativeLayout controlsLayout;
    RelativeLayout overlayLayout;
    VerticalSeekBar volumeSeekBar;

    /**
     * Stores the player and context used by onDoubleTapEvent, along with the given views.
     */
    public CustomGestureDetector(SimpleExoPlayer player, Context applicationContext, TextView title, ImageView portraitimageview,
                                 RelativeLayout controls, RelativeLayout overlay, VerticalSeekBar seekBar) {
        this.player = player;
        this.context = applicationContext;
        this.titleView = title;
        this.imageView = portraitimageview;
        this.controlsLayout = controls;
        this.overlayLayout = overlay;
        this.volumeSeekBar = seekBar;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {

        // restart playback from the beginning when enabled in the video settings
        if(context.getSharedPreferences("VIDEO",Context.MODE_PRIVATE).getBoolean("doubletab",false)) {
            // The flag defaults to false. This callback fires for each event within the double
            // tap, so the seek may repeat, each time to position 0.
            player.seekTo(0L);
        }


        return true;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning true here claims the gesture from its first event.
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {

        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Each axis is checked on its own, so a diagonal fling logs two lines and a straight one
        // logs one. Screen Y grows downward, which is why a larger e2 Y logs "Up to Down".
        if (e1.getX() < e2.getX()) {
            Log.e("TAG", "Left to Right swipe performed");
        }

        if (e1.getX() > e2.getX()) {
            Log.e("TAG", "Right to Left swipe performed");
        }

        if (e1.getY() < e2.getY()) {
            Log.e("TAG", "Up to Down swipe performed");
        }

        if (e1.getY() > e2.getY()) {
            Log.e("TAG", "Down to Up swipe performed");
        }

        return true;
    }
}
