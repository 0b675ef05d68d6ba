/*
 * A small stand-in for the Android Image Cropper library (com.theartofdev.edmodo.cropper),
 * which no registry serves. It is written from this app's callers and is not the library's code:
 * only the members the app calls, under the names the app calls them.
 */
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Shows an image fitted to the view with a crop window over it. The window's edges and corners
 * are dragged to resize it and its inside to move it. The image turns in steps of 90 degrees,
 * and getCroppedImage() cuts the window out of the turned image.
 */
public class CropImageView extends View {

    /** Told when a crop is done. */
    public interface OnCropImageCompleteListener {
        void onCropImageComplete(CropImageView view, CropResult result);
    }

    /** The outcome of a crop, as handed to OnCropImageCompleteListener. */
    public static class CropResult {
    }

    private static final String TAG = "CropImageView";
    private static final int MAX_SIDE = 4096;
    private static final float MIN_WINDOW = 32f;

    private final Matrix displayMatrix = new Matrix();
    private final Paint imagePaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint shadePaint = new Paint();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float touchRadius;

    /** The loaded image (EXIF-upright, maybe downsampled) and its turned copy on screen. */
    private Bitmap original;
    private Bitmap image;
    /** Loaded pixels per source pixel, below 1 when the source was downsampled. */
    private float loadScale = 1f;
    private int degrees;
    /** The crop window in the turned image's pixels. */
    private final RectF window = new RectF();
    private Rect pendingCropRect;

    private boolean dragLeft, dragTop, dragRight, dragBottom, dragMove;
    private float lastX, lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        touchRadius = 24 * density;
        shadePaint.setColor(0x99000000);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * density);
    }

    /** Decodes the image on a background thread and shows it when done. */
    public void setImageUriAsync(final Uri uri) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap[] loaded = new Bitmap[1];
                final float[] scale = new float[1];
                try {
                    loaded[0] = decode(uri, scale);
                } catch (Exception | OutOfMemoryError e) {
                    Log.w(TAG, "cannot load " + uri, e);
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        setLoadedImage(loaded[0], scale[0]);
                    }
                });
            }
        }, TAG).start();
    }

    /**
     * Sets the crop window, in pixels of the image as shown (turned) at the source's resolution.
     * An empty rectangle leaves the window as it is; one reaching past the image is cut to it.
     */
    public void setCropRect(Rect rect) {
        if (rect == null || rect.width() <= 0 || rect.height() <= 0) {
            return;
        }
        if (image == null) {
            pendingCropRect = new Rect(rect);
            return;
        }
        RectF r = new RectF(rect.left * loadScale, rect.top * loadScale, rect.right * loadScale, rect.bottom * loadScale);
        if (r.intersect(0, 0, image.getWidth(), image.getHeight())) {
            window.set(r);
            invalidate();
        }
    }

    /** Turns the image to the given angle (multiples of 90), the crop window with it. */
    public void setRotatedDegrees(int rotatedDegrees) {
        int target = ((rotatedDegrees % 360) + 360) % 360;
        if (image == null) {
            degrees = target;
            return;
        }
        Matrix turn = new Matrix();
        turn.setRotate(target - degrees);
        RectF bounds = new RectF(0, 0, image.getWidth(), image.getHeight());
        turn.mapRect(bounds);
        turn.mapRect(window);
        window.offset(-bounds.left, -bounds.top);
        degrees = target;
        image = turned(original, degrees);
        requestLayout();
        invalidate();
    }

    /** Crop mode: the window goes back to its starting place, a tenth in from each side. */
    public void resetCropRect() {
        if (image != null) {
            window.set(image.getWidth() * 0.1f, image.getHeight() * 0.1f, image.getWidth() * 0.9f, image.getHeight() * 0.9f);
            invalidate();
        }
    }

    /** Full image: the window covers the whole image. */
    public void cropWholeImage() {
        if (image != null) {
            window.set(0, 0, image.getWidth(), image.getHeight());
            invalidate();
        }
    }

    /** The part of the turned image inside the crop window; null before an image is loaded. */
    public Bitmap getCroppedImage() {
        if (image == null) {
            return null;
        }
        Rect r = new Rect();
        window.round(r);
        if (!r.intersect(0, 0, image.getWidth(), image.getHeight())) {
            return null;
        }
        return Bitmap.createBitmap(image, r.left, r.top, r.width(), r.height());
    }

    private void setLoadedImage(Bitmap bitmap, float scale) {
        if (bitmap == null) {
            return;
        }
        original = bitmap;
        loadScale = scale;
        image = turned(original, degrees);
        resetCropRect();
        if (pendingCropRect != null) {
            setCropRect(pendingCropRect);
            pendingCropRect = null;
        }
        invalidate();
    }

    /** Decodes at most MAX_SIDE pixels a side and turns the image upright by its EXIF data. */
    private Bitmap decode(Uri uri, float[] scaleOut) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        decodeStream(uri, bounds);
        int sample = 1;
        while (bounds.outWidth / sample > MAX_SIDE || bounds.outHeight / sample > MAX_SIDE) {
            sample *= 2;
        }
        BitmapFactory.Options decoding = new BitmapFactory.Options();
        decoding.inSampleSize = sample;
        Bitmap bitmap = decodeStream(uri, decoding);
        if (bitmap == null) {
            return null;
        }
        scaleOut[0] = bounds.outWidth > 0 ? bitmap.getWidth() / (float) bounds.outWidth : 1f;
        if ("file".equals(uri.getScheme())) {
            int orientation = new ExifInterface(uri.getPath())
                    .getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                bitmap = turned(bitmap, 90);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                bitmap = turned(bitmap, 180);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                bitmap = turned(bitmap, 270);
            }
        }
        return bitmap;
    }

    private Bitmap decodeStream(Uri uri, BitmapFactory.Options decodeOptions) throws IOException {
        InputStream in = "file".equals(uri.getScheme())
                ? new FileInputStream(uri.getPath())
                : getContext().getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new FileNotFoundException(uri.toString());
        }
        try {
            return BitmapFactory.decodeStream(in, null, decodeOptions);
        } finally {
            in.close();
        }
    }

    private static Bitmap turned(Bitmap bitmap, int angle) {
        if (angle == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.setRotate(angle);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** Fits the image inside the padded view, centred; returns the scale on screen. */
    private float updateDisplayMatrix() {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float scale = Math.min(w / image.getWidth(), h / image.getHeight());
        displayMatrix.setScale(scale, scale);
        displayMatrix.postTranslate(getPaddingLeft() + (w - image.getWidth() * scale) / 2f,
                getPaddingTop() + (h - image.getHeight() * scale) / 2f);
        return scale;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (image == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        updateDisplayMatrix();
        canvas.drawBitmap(image, displayMatrix, imagePaint);
        RectF shown = new RectF(0, 0, image.getWidth(), image.getHeight());
        displayMatrix.mapRect(shown);
        RectF w = new RectF(window);
        displayMatrix.mapRect(w);
        canvas.drawRect(shown.left, shown.top, shown.right, w.top, shadePaint);
        canvas.drawRect(shown.left, w.bottom, shown.right, shown.bottom, shadePaint);
        canvas.drawRect(shown.left, w.top, w.left, w.bottom, shadePaint);
        canvas.drawRect(w.right, w.top, shown.right, w.bottom, shadePaint);
        canvas.drawRect(w, borderPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (image == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                updateDisplayMatrix();
                RectF w = new RectF(window);
                displayMatrix.mapRect(w);
                boolean inRows = y > w.top - touchRadius && y < w.bottom + touchRadius;
                boolean inColumns = x > w.left - touchRadius && x < w.right + touchRadius;
                dragLeft = inRows && Math.abs(x - w.left) < touchRadius;
                dragRight = inRows && !dragLeft && Math.abs(x - w.right) < touchRadius;
                dragTop = inColumns && Math.abs(y - w.top) < touchRadius;
                dragBottom = inColumns && !dragTop && Math.abs(y - w.bottom) < touchRadius;
                dragMove = !(dragLeft || dragRight || dragTop || dragBottom) && w.contains(x, y);
                if (!(dragMove || dragLeft || dragRight || dragTop || dragBottom)) {
                    return false;
                }
                lastX = x;
                lastY = y;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                float scale = updateDisplayMatrix();
                dragBy((x - lastX) / scale, (y - lastY) / scale);
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            default:
                return true;
        }
    }

    private void dragBy(float dx, float dy) {
        float width = image.getWidth();
        float height = image.getHeight();
        float min = Math.min(MIN_WINDOW, Math.min(width, height));
        if (dragMove) {
            window.offset(clamp(dx, -window.left, width - window.right), clamp(dy, -window.top, height - window.bottom));
            return;
        }
        if (dragLeft) {
            window.left = clamp(window.left + dx, 0, window.right - min);
        }
        if (dragRight) {
            window.right = clamp(window.right + dx, window.left + min, width);
        }
        if (dragTop) {
            window.top = clamp(window.top + dy, 0, window.bottom - min);
        }
        if (dragBottom) {
            window.bottom = clamp(window.bottom + dy, window.top + min, height);
        }
    }

    private static float clamp(float value, float low, float high) {
        return Math.max(low, Math.min(high, value));
    }
}
