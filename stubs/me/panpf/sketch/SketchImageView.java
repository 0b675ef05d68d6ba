/*
 * A small stand-in for the Sketch image library (me.panpf.sketch), which no registry serves.
 * It is written from this app's callers and is not the library's code: only the members the app
 * calls, under the names the app calls them.
 */
package me.panpf.sketch;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import me.panpf.sketch.request.DisplayOptions;

/** An ImageView that Sketch displays into; it keeps its own display options and can zoom. */
public class SketchImageView extends ImageView {

    private DisplayOptions options;
    private Zoomer zoomer;
    private boolean zoomEnabled;

    public SketchImageView(Context context) {
        super(context);
    }

    public SketchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SketchImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The options every later display into this view starts from. */
    public DisplayOptions getOptions() {
        if (options == null) {
            options = new DisplayOptions();
        }
        return options;
    }

    /** Decodes and shows the image at the given uri or file path. */
    public void displayImage(String uri) {
        Sketch.with(getContext()).display(uri, this).commit();
    }

    /** Decodes and shows a drawable resource. */
    public void displayResourceImage(int drawableResId) {
        Sketch.with(getContext()).display("drawable://" + drawableResId, this).commit();
    }

    /** Turns pinch, drag and double-tap zoom on or off. */
    public void setZoomEnabled(boolean enabled) {
        if (enabled == zoomEnabled) {
            return;
        }
        zoomEnabled = enabled;
        getZoomer().setActive(enabled);
    }

    public Zoomer getZoomer() {
        if (zoomer == null) {
            zoomer = new Zoomer(this);
        }
        return zoomer;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        resetZoom();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        resetZoom();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetZoom();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (zoomEnabled) {
            return zoomer.onTouch(event);
        }
        return super.onTouchEvent(event);
    }

    private void resetZoom() {
        // The super constructor may set a drawable before the fields exist.
        if (zoomEnabled && zoomer != null) {
            zoomer.reset();
        }
    }
}
