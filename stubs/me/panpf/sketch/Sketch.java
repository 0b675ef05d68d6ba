/*
 * A small stand-in for the Sketch image library (me.panpf.sketch), which no registry serves.
 * It is written from this app's callers and is not the library's code: only the members the app
 * calls, under the names the app calls them.
 */
package me.panpf.sketch;

import android.content.Context;

import me.panpf.sketch.request.DisplayHelper;

/** Entry point: hands out display requests that decode an image and show it in a view. */
public class Sketch {

    private static Sketch instance;

    private final Context context;

    private Sketch(Context context) {
        this.context = context;
    }

    /** The shared instance, bound to the application context. */
    public static synchronized Sketch with(Context context) {
        if (instance == null) {
            instance = new Sketch(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * A display request for a uri: a plain file path, "file://...", "content://...",
     * "android.resource://..." or "drawable://&lt;resource id&gt;".
     */
    public DisplayHelper display(String uri, SketchImageView view) {
        return new DisplayHelper(context, uri, false, view);
    }

    /** A display request for a file on disk, given by its path (no uri scheme is read). */
    public DisplayHelper displayFromFile(String path, SketchImageView view) {
        return new DisplayHelper(context, path, true, view);
    }
}
