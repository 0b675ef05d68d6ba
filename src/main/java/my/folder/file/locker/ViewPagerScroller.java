package my.folder.file.locker;

import android.content.Context;
import android.widget.Scroller;

/**
 * Forces every scroll to last scrollDuration (1000 ms) whatever duration the caller passes, so
 * page swipes and setCurrentItem animations move at one fixed speed.
 */
class ViewPagerScroller extends Scroller {
    private int scrollDuration = 1000;             // 1 sec

    public ViewPagerScroller(Context context) {
        super(context);
    }


    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // Ignore received duration, use fixed one instead
        super.startScroll(startX, startY, dx, dy, scrollDuration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        // Ignore received duration, use fixed one instead
        super.startScroll(startX, startY, dx, dy, scrollDuration);
    }
}
