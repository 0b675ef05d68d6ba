/*
 * A small stand-in for the Sketch image library (me.panpf.sketch), which no registry serves.
 * It is written from this app's callers and is not the library's code: only the members the app
 * calls, under the names the app calls them.
 */
package me.panpf.sketch.display;

import android.graphics.drawable.Drawable;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

/** Shows the image growing from half size to full size around the view's centre. */
public class ZoomInImageDisplayer implements ImageDisplayer {

    private static final int DURATION = 400;

    public ZoomInImageDisplayer() {
    }

    @Override
    public void display(ImageView view, Drawable drawable) {
        view.clearAnimation();
        view.setImageDrawable(drawable);
        ScaleAnimation zoom = new ScaleAnimation(0.5f, 1f, 0.5f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        zoom.setDuration(DURATION);
        view.startAnimation(zoom);
    }
}
