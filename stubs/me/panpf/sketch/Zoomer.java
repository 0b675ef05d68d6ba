/*
 * A small stand-in for the Sketch image library (me.panpf.sketch), which no registry serves.
 * It is written from this app's callers and is not the library's code: only the members the app
 * calls, under the names the app calls them.
 */
package me.panpf.sketch;

import android.animation.ValueAnimator;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * Zoom of a SketchImageView: pinch to scale, drag to pan, double tap to zoom in or back out.
 * The image starts fitted to the view; a new image or a new view size fits it again.
 */
public class Zoomer {

    private static final float MAX_SCALE = 5f;
    private static final float DOUBLE_TAP_SCALE = 2.5f;

    private final ImageView view;
    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private ImageView.ScaleType previousScaleType;
    private ValueAnimator animator;
    private float scale = 1f;

    Zoomer(ImageView imageView) {
        view = imageView;
        scaleDetector = new ScaleGestureDetector(view.getContext(),
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                        return true;
                    }
                });
        gestureDetector = new GestureDetector(view.getContext(),
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onDown(MotionEvent e) {
                        return true;
                    }

                    @Override
                    public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                        matrix.postTranslate(-dx, -dy);
                        apply();
                        return true;
                    }

                    @Override
                    public boolean onSingleTapConfirmed(MotionEvent e) {
                        return view.performClick();
                    }

                    @Override
                    public void onLongPress(MotionEvent e) {
                        view.performLongClick();
                    }

                    @Override
                    public boolean onDoubleTap(MotionEvent e) {
                        zoomTo(scale > 1.01f ? 1f : DOUBLE_TAP_SCALE, e.getX(), e.getY(), true);
                        return true;
                    }
                });
    }

    /**
     * Zooms the current image to the given scale (1 = fitted), around the view's centre,
     * animated or at once. A later image or size change fits the image again.
     */
    public void zoom(float targetScale, boolean animate) {
        zoomTo(targetScale, view.getWidth() / 2f, view.getHeight() / 2f, animate);
    }

    void setActive(boolean active) {
        if (active) {
            previousScaleType = view.getScaleType();
            view.setScaleType(ImageView.ScaleType.MATRIX);
            reset();
        } else if (previousScaleType != null) {
            cancelAnimation();
            view.setScaleType(previousScaleType);
        }
    }

    /** Fits the drawable inside the view, centred, at scale 1. */
    void reset() {
        cancelAnimation();
        matrix.reset();
        scale = 1f;
        Drawable d = view.getDrawable();
        int vw = viewWidth();
        int vh = viewHeight();
        if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0 && vw > 0 && vh > 0) {
            float dw = d.getIntrinsicWidth();
            float dh = d.getIntrinsicHeight();
            float fit = Math.min(vw / dw, vh / dh);
            matrix.setScale(fit, fit);
            matrix.postTranslate((vw - dw * fit) / 2f, (vh - dh * fit) / 2f);
        }
        view.setImageMatrix(matrix);
    }

    boolean onTouch(MotionEvent event) {
        ViewParent parent = view.getParent();
        if (parent != null) {
            // A pager around the view may page only while the image is not zoomed in.
            boolean keep = scale > 1.01f || event.getPointerCount() > 1;
            parent.requestDisallowInterceptTouchEvent(keep);
        }
        scaleDetector.onTouchEvent(event);
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        return true;
    }

    private void zoomTo(float target, final float fx, final float fy, boolean animate) {
        cancelAnimation();
        if (!animate) {
            zoomBy(target / scale, fx, fy);
            return;
        }
        animator = ValueAnimator.ofFloat(scale, target);
        animator.setDuration(250);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                zoomBy((Float) animation.getAnimatedValue() / scale, fx, fy);
            }
        });
        animator.start();
    }

    private void zoomBy(float factor, float fx, float fy) {
        float target = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
        float applied = target / scale;
        scale = target;
        matrix.postScale(applied, applied, fx, fy);
        apply();
    }

    /** Keeps the image edges on the view: centred when smaller, no gap at a side when larger. */
    private void apply() {
        Drawable d = view.getDrawable();
        if (d != null) {
            RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            matrix.mapRect(r);
            matrix.postTranslate(offset(r.left, r.right, viewWidth()), offset(r.top, r.bottom, viewHeight()));
        }
        view.setImageMatrix(matrix);
    }

    private static float offset(float start, float end, int size) {
        if (end - start <= size) {
            return (size - (end - start)) / 2f - start;
        }
        if (start > 0) {
            return -start;
        }
        return end < size ? size - end : 0;
    }

    private void cancelAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    private int viewWidth() {
        return view.getWidth() - view.getPaddingLeft() - view.getPaddingRight();
    }

    private int viewHeight() {
        return view.getHeight() - view.getPaddingTop() - view.getPaddingBottom();
    }
}
