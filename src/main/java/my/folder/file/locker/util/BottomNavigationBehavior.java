/*
 * A CoordinatorLayout behavior that slides its child off the bottom when content scrolls one way
 * and back when it scrolls the other. It only does this while the AUTOHIDE preference's "on" key
 * holds something other than "off". The scroll direction arrives through onDirectionalPreScroll
 * and onDirectionalFling. Both read the preference on each event and call slideByDirection, whose
 * hidden flag makes each change animate once. If a tab layout id is given in the layout
 * attributes, the TabLayout is found at first layout. Its first child then fades out as the view
 * slides away and back in when it returns.
 */
package my.folder.file.locker.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorCompat;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;

import my.folder.file.locker.R;

public class BottomNavigationBehavior<V extends View> extends VerticalScrollingBehavior<V> {

  // ================================================================================
  // Properties
  // ================================================================================

  private int tabLayoutId;
  private TabLayout tabLayout;
  private View tabChild;
  private boolean hidden = false;
  /**
   * One animator is reused across slides. setupAnimator creates it on the first slide and cancels
   * any running animation on later ones.
   */
  private ViewPropertyAnimatorCompat translationAnimator;
  private static final Interpolator interpolator = new LinearOutSlowInInterpolator();
  /**
   * Set by the attribute constructor and used to open the AUTOHIDE preferences on each scroll
   * event.
   */
  Context context;
  // ================================================================================
  // Constructors
  // ================================================================================

  public BottomNavigationBehavior() {
  }

  public BottomNavigationBehavior(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context=context;
    TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.BottomNavigationBehavior_Params);
    // The id is -1 when the attribute is missing, which keeps onLayoutChild from looking for a tab
    // layout.
    tabLayoutId = array.getResourceId(0, -1);
    array.recycle();
  }

  // ================================================================================
  // Lifecycle events
  // ================================================================================

  @Override public boolean onLayoutChild(CoordinatorLayout coordinatorLayout, V child, int layoutDirection) {
    boolean dependencyChanged = super.onLayoutChild(coordinatorLayout, child, layoutDirection);

    // The lookup runs until a TabLayout is found. If the id matches nothing, tabLayout stays null
    // and the lookup is repeated on every layout pass.
    if (tabLayout == null && tabLayoutId != -1) {
      tabLayout = findTabLayout(coordinatorLayout);
      updateTabChild();
    }
    return dependencyChanged;
  }

  private TabLayout findTabLayout(View view) {
    // An id of 0 returns null, the same result as no match.
    if (tabLayoutId == 0) return null;
    return (TabLayout) view.findViewById(tabLayoutId);
  }

  @Override public void onDirectionalPreScroll(CoordinatorLayout coordinatorLayout, V child, View target, int dxConsumed,
                                        int dyConsumed, int[] consumed, int scrollDirection) {
    SharedPreferences pref = context.getSharedPreferences("AUTOHIDE", Context.MODE_PRIVATE);
    // The preference is read on every pre-scroll event. A missing key reads as "off", so auto-hide
    // is off unless it has been stored.
    String autohide = pref.getString("on","off");

    if (!(autohide.equals("off"))) {
      slideByDirection(child, scrollDirection);
    }
  }

  // A direction of -1 shows the view again, 1 slides it out
  private void slideByDirection(V child, int scrollDirection) {
    // The hidden flag turns repeated events in the same direction into no-ops, so a long scroll
    // starts one animation rather than one per event. Direction values other than -1 and 1 do
    // nothing.
    if (scrollDirection == -1 && hidden) {
      hidden = false;
      slideTo(child, 0);
    } else if (scrollDirection == 1 && !hidden) {
      hidden = true;
      // Translating by the child's own height moves it just below its laid-out position, and 0
      // puts it back.
      slideTo(child, child.getHeight());
    }
  }

  @Override protected boolean onDirectionalFling(CoordinatorLayout coordinatorLayout, V child,
                                                View directTargetChild, float velocityX, float velocityY,
                                                int scrollDirection) {

    SharedPreferences pref = context.getSharedPreferences("AUTOHIDE", Context.MODE_PRIVATE);
    String autohide = pref.getString("on","off");

    if (!(autohide.equals("off"))) {
      slideByDirection(child, scrollDirection);
    }
    // The fling is reported as handled regardless of the preference or the direction.
    return true;
  }

  @Override public void onVerticalOverScroll(CoordinatorLayout coordinatorLayout, V child, int direction,
                                             int currentOverScroll, int totalOverScroll) {
  }

  // ================================================================================
  // Animations
  // ================================================================================

  private void slideTo(V child, int y) {
    setupAnimator(child);
    translationAnimator.translationY((float) y).start();
    fadeTabChild(y);
  }

  private void fadeTabChild(int y) {
    if (tabChild != null) {
      // Any positive offset counts as hidden and takes alpha to 0; an offset of 0 brings alpha
      // back to 1.
      int alpha = y > 0 ? 0 : 1;
      ViewCompat.animate(tabChild).alpha((float) alpha).setDuration(200L).start();
    }
  }

  private void setupAnimator(V child) {
    if (translationAnimator == null) {
      translationAnimator = ViewCompat.animate(child);
      translationAnimator.setDuration(100L);
      translationAnimator.setInterpolator(interpolator);
    } else {
      // Canceling first stops a new slide from competing with one still in progress on the same
      // view.
      translationAnimator.cancel();
    }
  }

  // ================================================================================
  // Utils
  // ================================================================================

  private void updateTabChild() {
    if (tabLayout != null) {
      // Only the first child of the TabLayout is faded.
      tabChild = tabLayout.getChildAt(0);
    }
  }

}
