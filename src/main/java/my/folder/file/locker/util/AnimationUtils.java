/*
 * Fades a view in or out with an alpha animation, and builds plain alpha animations for callers.
 * fadeIn and fadeOut skip views already in the target state. They can make the view unclickable
 * while the fade runs, and they forward each animation event to an optional caller listener.
 * fadeOut also sets the view to GONE once the fade ends. The short overloads use 400 ms, turn
 * clickability toggling on and pass no listener. Every animation is built through
 * createAlphaAnimation.
 */
package my.folder.file.locker.util;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

public class AnimationUtils {


  public static void fadeIn(View view) {
    fadeIn(view, 400, true, null);
  }

  public static void fadeIn(final View view, long duration, final boolean toggleClickable,
                            final Animation.AnimationListener listener) {
    // An already VISIBLE view returns at once, so no animation runs and no listener callbacks
    // fire. Visibility is set before starting because a view that is not VISIBLE is not drawn.
    if (view.getVisibility() == View.VISIBLE) return;
    view.setVisibility(View.VISIBLE);

    AlphaAnimation animation = fadeInAnimation(duration);
    animation.setAnimationListener(new Animation.AnimationListener() {
      @Override public void onAnimationStart(Animation animation) {
        if (toggleClickable) view.setClickable(false);
        if (listener != null) listener.onAnimationStart(animation);
      }

      @Override public void onAnimationRepeat(Animation animation) {
        if (listener != null) listener.onAnimationRepeat(animation);
      }

      @Override public void onAnimationEnd(Animation animation) {
        if (toggleClickable) view.setClickable(true);
        if (listener != null) listener.onAnimationEnd(animation);
      }
    });
    view.startAnimation(animation);
  }

  public static void fadeOut(final View view) {
    fadeOut(view, 400, true, null);
  }

  public static void fadeOut(final View view, long duration, final boolean toggleClickable,
                             final Animation.AnimationListener listener) {
    // Only GONE counts as already hidden. An INVISIBLE view still runs the fade and then becomes
    // GONE.
    if (view.getVisibility() == View.GONE) return;

    AlphaAnimation animation = fadeOutAnimation(duration);
    animation.setAnimationListener(new Animation.AnimationListener() {
      @Override public void onAnimationStart(Animation animation) {
        if (toggleClickable) view.setClickable(false);
        if (listener != null) listener.onAnimationStart(animation);
      }

      @Override public void onAnimationRepeat(Animation animation) {
        if (listener != null) listener.onAnimationRepeat(animation);
      }

      @Override public void onAnimationEnd(Animation animation) {
        if (toggleClickable) view.setClickable(true);
        // The view becomes GONE only after the fade, so it stays drawn while its alpha falls from
        // 1 to 0. This runs before the caller's onAnimationEnd, which therefore sees the view
        // already GONE.
        view.setVisibility(View.GONE);
        if (listener != null) listener.onAnimationEnd(animation);
      }
    });
    view.startAnimation(animation);
  }

  public static AlphaAnimation fadeOutAnimation(long duration) {
    return createFadeOutAnimation(duration, null);
  }

  public static AlphaAnimation createFadeOutAnimation(long duration, Animation.AnimationListener listener) {
    return createAlphaAnimation(1.0f, 0.0f, duration, listener);
  }

  public static AlphaAnimation createAlphaAnimation(float from, float to, long duration,
                                                    Animation.AnimationListener listener) {
    AlphaAnimation animation = new AlphaAnimation(from, to);
    animation.setDuration(duration);
    // A null listener leaves the animation with no listener set.
    if (listener != null) animation.setAnimationListener(listener);
    return animation;
  }

  public static AlphaAnimation fadeInAnimation(long duration) {
    return createAlphaAnimation(0.0f, 1.0f, duration, null);
  }
}
