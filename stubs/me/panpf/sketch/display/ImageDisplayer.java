/*
 * A small stand-in for the Sketch image library (me.panpf.sketch), which no registry serves.
 * It is written from this app's callers and is not the library's code: only the members the app
 * calls, under the names the app calls them.
 */
package me.panpf.sketch.display;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/** Puts a decoded image into the view, possibly with an animation. */
public interface ImageDisplayer {

    void display(ImageView view, Drawable drawable);
}
