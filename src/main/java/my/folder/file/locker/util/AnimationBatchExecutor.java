/*
 * Plays one enter or exit view animation on each view in a fixed set, starting them one after
 * another on the main thread. The constructor keeps the views, both animation resources and the
 * stagger step. animate posts one runnable per view with a growing delay. Each runnable makes its
 * view visible, disables it while the animation runs, then sets the final visibility and enables
 * it again. pendingCount starts at the view count and drops by one as each animation ends.
 */
package my.folder.file.locker.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;

public class AnimationBatchExecutor {

  private Handler handler;
  private int staggerDelay;
  private int pendingCount;
  private Context context;
  private View[] views;
  private int enterAnimRes;
  private int exitAnimRes;

  public AnimationBatchExecutor(Context context, int enterAnimRes, int exitAnimRes, int staggerDelay,
                                View... views) {
    this.context = context;
    this.views = views;
    this.staggerDelay = staggerDelay;
    this.enterAnimRes = enterAnimRes;
    this.exitAnimRes = exitAnimRes;
    handler = new Handler(Looper.getMainLooper());
  }

  /**
   * The delay for view i is i*10 + i*staggerDelay ms. With staggerDelay 50, the third view (i=2)
   * starts at 2*10 + 100 = 120 ms. The method returns true in every case.
   */
  public boolean animate(boolean enter) {
    // pendingCount is reset on each call rather than added to, so a second call before the first
    // batch ends overwrites the count.
    pendingCount = views.length;
    int i = 0;
    int delay = 0;
    for (View view : views) {
      handler.postDelayed(new ExecuteAnimation(view, enter ? enterAnimRes : exitAnimRes,
          enter ? View.VISIBLE : View.INVISIBLE), i++ * 10 + delay);
      delay += staggerDelay;
    }
    return true;
  }

  private class ExecuteAnimation implements Runnable {

    private View view;
    private int animRes = 0;
    private int endVisibility;

    private ExecuteAnimation(View view, int animRes, int endVisiblity) {
      this.view = view;
      this.animRes = animRes;
      this.endVisibility = endVisiblity;
    }

    @Override public void run() {
      // The view is made visible before animating so an enter animation can be seen when the view
      // starts hidden. An exit animation reaches INVISIBLE through endVisibility once it ends.
      if (view.getVisibility() != View.VISIBLE) view.setVisibility(View.VISIBLE);

      Animation animation = android.view.animation.AnimationUtils.loadAnimation(context, animRes);
      animation.setInterpolator(new AccelerateDecelerateInterpolator());
      animation.setAnimationListener(new Animation.AnimationListener() {
        @Override public void onAnimationStart(Animation animation) {
          // The view stays disabled for the length of its animation and is enabled again in
          // onAnimationEnd.
          view.setEnabled(false);
        }

        @Override public void onAnimationEnd(Animation animation) {
          if (view.getVisibility() != endVisibility) view.setVisibility(endVisibility);
          pendingCount--;
          view.setEnabled(true);
        }

        @Override public void onAnimationRepeat(Animation animation) {

        }
      });
      view.startAnimation(animation);
    }
  }
}
