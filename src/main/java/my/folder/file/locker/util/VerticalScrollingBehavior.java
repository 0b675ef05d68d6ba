package my.folder.file.locker.util;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;

/**
 * A CoordinatorLayout behavior that follows the vertical nested scrolls of its siblings and
 * reports them by direction: 1 while the content scrolls up (the finger moves up), -1 while it
 * scrolls down. Subclasses decide what the child does.
 */
public abstract class VerticalScrollingBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {

    private int totalDyUnconsumed = 0;
    private int overScrollDirection = 0;
    private int scrollDirection = 0;

    public VerticalScrollingBehavior() {
        super();
    }

    public VerticalScrollingBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The content was scrolled past its end in this direction; totalOverScroll adds up the
     * over-scroll since the direction last changed.
     */
    public abstract void onVerticalOverScroll(CoordinatorLayout coordinatorLayout, V child, int direction,
                                              int currentOverScroll, int totalOverScroll);

    /**
     * A nested scroll is about to move the content in this direction.
     */
    public abstract void onDirectionalPreScroll(CoordinatorLayout coordinatorLayout, V child, View target, int dx,
                                                int dy, int[] consumed, int scrollDirection);

    /**
     * The content was flung in this direction.
     */
    protected abstract boolean onDirectionalFling(CoordinatorLayout coordinatorLayout, V child, View target,
                                                  float velocityX, float velocityY, int scrollDirection);

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, V child, View directTargetChild,
                                       View target, int nestedScrollAxes) {
        return (nestedScrollAxes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, V child, View target, int dxConsumed,
                               int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
        if (dyUnconsumed > 0 && totalDyUnconsumed < 0) {
            totalDyUnconsumed = 0;
            overScrollDirection = 1;
        } else if (dyUnconsumed < 0 && totalDyUnconsumed > 0) {
            totalDyUnconsumed = 0;
            overScrollDirection = -1;
        }
        totalDyUnconsumed += dyUnconsumed;
        if (dyUnconsumed != 0) {
            onVerticalOverScroll(coordinatorLayout, child, overScrollDirection, dyUnconsumed, totalDyUnconsumed);
        }
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, V child, View target, int dx, int dy,
                                  int[] consumed) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed);
        if (dy > 0) {
            scrollDirection = 1;
        } else if (dy < 0) {
            scrollDirection = -1;
        }
        if (dy != 0) {
            onDirectionalPreScroll(coordinatorLayout, child, target, dx, dy, consumed, scrollDirection);
        }
    }

    @Override
    public boolean onNestedFling(CoordinatorLayout coordinatorLayout, V child, View target, float velocityX,
                                 float velocityY, boolean consumed) {
        super.onNestedFling(coordinatorLayout, child, target, velocityX, velocityY, consumed);
        scrollDirection = velocityY > 0 ? 1 : -1;
        return onDirectionalFling(coordinatorLayout, child, target, velocityX, velocityY, scrollDirection);
    }
}
