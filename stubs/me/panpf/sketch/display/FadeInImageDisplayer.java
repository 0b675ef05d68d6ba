/*
 * A small stand-in for the Sketch image library (me.panpf.sketch), which no registry serves.
 * It is written from this app's callers and is not the library's code: only the members the app
 * calls, under the names the app calls them.
 */
package me.panpf.sketch.display;

import android.graphics.drawable.Drawable;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

/** Shows the image and fades it in. */
public class FadeInImageDisplayer implements ImageDisplayer {

    private static final int DEFAULT_DURATION = 300;

    private final int duration;

    /** @param duration fade length in milliseconds; 0 or less takes the default */
    public FadeInImageDisplayer(int duration) {
        this.duration = duration > 0 ? duration : DEFAULT_DURATION;
    }

    @Override
    public void display(ImageView view, Drawable drawable) {
        view.clearAnimation();
        view.setImageDrawable(drawable);
        AlphaAnimation fade = new AlphaAnimation(0f, 1f);
        fade.setDuration(duration);
        view.startAnimation(fade);
    }
}
