/*
 * A small stand-in for the Sketch image library (me.panpf.sketch), which no registry serves.
 * It is written from this app's callers and is not the library's code: only the members the app
 * calls, under the names the app calls them.
 */
package me.panpf.sketch.request;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageDecoder;
import android.graphics.Matrix;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.LruCache;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import me.panpf.sketch.SketchImageView;
import me.panpf.sketch.display.ImageDisplayer;

/**
 * One display request: set its options in a chain, then commit() decodes the image right away
 * (downsampled to about the view's size) and shows it in the view.
 */
public class DisplayHelper {

    private static final String TAG = "Sketch";
    private static final String DRAWABLE_SCHEME = "drawable://";

    private static LruCache<String, Bitmap> memoryCache;

    private final Context context;
    private final String uri;
    private final boolean plainFile;
    private final SketchImageView view;
    private final DisplayOptions options;
    private int loadingImage;
    private int errorImage;

    public DisplayHelper(Context context, String uri, boolean plainFile, SketchImageView view) {
        this.context = context;
        this.uri = uri;
        this.plainFile = plainFile;
        this.view = view;
        this.options = new DisplayOptions(view.getOptions());
    }

    /** Shown while the image loads, and kept if it fails without an error image. */
    public DisplayHelper loadingImage(int loadingImageResId) {
        loadingImage = loadingImageResId;
        return this;
    }

    /** Shown when the image cannot be read or decoded. */
    public DisplayHelper errorImage(int errorImageResId) {
        errorImage = errorImageResId;
        return this;
    }

    public DisplayHelper displayer(ImageDisplayer displayer) {
        options.setImageDisplayer(displayer);
        return this;
    }

    /** Turns the image upright by its EXIF orientation. */
    public DisplayHelper correctImageOrientation() {
        options.setCorrectImageOrientation(true);
        return this;
    }

    /** Keeps the decoded image in the memory cache. */
    public DisplayHelper cacheInMemory() {
        options.setCacheInMemory(true);
        return this;
    }

    /** Decodes the image and shows it. */
    public void commit() {
        if (loadingImage != 0) {
            view.setImageResource(loadingImage);
        }
        Drawable image = null;
        // load() runs here on the calling thread before commit() returns, unlike Sketch, whose
        // commit() queues the request and decodes in the background before showing the result.
        try {
            image = load();
        } catch (Exception | OutOfMemoryError e) {
            Log.w(TAG, "cannot display " + uri, e);
        }
        if (image == null) {
            if (errorImage != 0) {
                view.setImageResource(errorImage);
            }
        } else if (options.displayer != null) {
            options.displayer.display(view, image);
        } else {
            view.setImageDrawable(image);
        }
    }

    private Drawable load() throws IOException {
        if (options.decodeGif && Build.VERSION.SDK_INT >= 28) {
            Drawable animated = decodeAnimated();
            if (animated != null) {
                return animated;
            }
        }
        int[] target = targetSize();
        String key = options.cacheInMemory ? cacheKey(target) : null;
        Bitmap bitmap = key != null ? cache().get(key) : null;
        if (bitmap == null) {
            bitmap = decode(target[0], target[1]);
            if (bitmap == null) {
                // A resource that is not a bitmap (a vector or shape) is inflated instead.
                return resourceId() != 0 ? context.getResources().getDrawable(resourceId()) : null;
            }
            if (options.correctOrientation) {
                bitmap = rotateByExif(bitmap);
            }
            if (options.resizeWidth > 0 && options.resizeHeight > 0) {
                bitmap = fitInside(bitmap, options.resizeWidth, options.resizeHeight);
            }
            if (key != null) {
                cache().put(key, bitmap);
            }
        }
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    /** Decodes with the largest power-of-two sample that keeps both sides at least the target. */
    private Bitmap decode(int targetWidth, int targetHeight) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        decodeWith(bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        while (bounds.outWidth / (sample * 2) >= targetWidth && bounds.outHeight / (sample * 2) >= targetHeight) {
            sample *= 2;
        }
        BitmapFactory.Options decoding = new BitmapFactory.Options();
        decoding.inSampleSize = sample;
        if (options.lowQuality) {
            decoding.inPreferredConfig = Bitmap.Config.RGB_565;
        }
        return decodeWith(decoding);
    }

    private Bitmap decodeWith(BitmapFactory.Options decodeOptions) throws IOException {
        int resId = resourceId();
        if (resId != 0) {
            return BitmapFactory.decodeResource(context.getResources(), resId, decodeOptions);
        }
        InputStream in = open();
        try {
            return BitmapFactory.decodeStream(in, null, decodeOptions);
        } finally {
            in.close();
        }
    }

    private InputStream open() throws IOException {
        File file = localFile();
        if (file != null) {
            return new FileInputStream(file);
        }
        // Every uri that is not a file or drawable one goes to the ContentResolver, so an http or
        // https uri is not downloaded here, unlike Sketch, which fetches network images and keeps
        // them in a disk cache.
        InputStream in = context.getContentResolver().openInputStream(Uri.parse(uri));
        if (in == null) {
            throw new FileNotFoundException(uri);
        }
        return in;
    }

    /** The file behind a plain path or a file:// uri; null for other uris. */
    private File localFile() {
        if (plainFile || !uri.contains("://")) {
            return new File(uri);
        }
        return uri.startsWith("file://") ? new File(Uri.parse(uri).getPath()) : null;
    }

    private int resourceId() {
        if (plainFile || !uri.startsWith(DRAWABLE_SCHEME)) {
            return 0;
        }
        try {
            return Integer.parseInt(uri.substring(DRAWABLE_SCHEME.length()));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The options' maximum size, else the view's size, else the screen's. */
    private int[] targetSize() {
        if (options.maxWidth > 0 && options.maxHeight > 0) {
            return new int[] {options.maxWidth, options.maxHeight};
        }
        int width = view.getWidth();
        int height = view.getHeight();
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (width <= 0 && params != null) {
            width = params.width;
        }
        if (height <= 0 && params != null) {
            height = params.height;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new int[] {width > 0 ? width : metrics.widthPixels, height > 0 ? height : metrics.heightPixels};
    }

    private Bitmap rotateByExif(Bitmap bitmap) {
        File file = localFile();
        if (file == null) {
            return bitmap;
        }
        int degrees;
        try {
            int orientation = new ExifInterface(file.getPath())
                    .getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                degrees = 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                degrees = 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                degrees = 270;
            } else {
                return bitmap;
            }
        } catch (Exception e) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.setRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    private static Bitmap fitInside(Bitmap bitmap, int width, int height) {
        float scale = Math.min(width / (float) bitmap.getWidth(), height / (float) bitmap.getHeight());
        if (scale >= 1f) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }

    /** Plays a GIF file through ImageDecoder; null when the source is not a GIF file or fails. */
    @TargetApi(28)
    private Drawable decodeAnimated() {
        File file = localFile();
        if (file == null || !isGif(file)) {
            return null;
        }
        try {
            Drawable drawable = ImageDecoder.decodeDrawable(ImageDecoder.createSource(file));
            if (drawable instanceof Animatable) {
                ((Animatable) drawable).start();
            }
            return drawable;
        } catch (Exception e) {
            return null;
        }
    }

    private static boolean isGif(File file) {
        byte[] head = new byte[4];
        try (InputStream in = new FileInputStream(file)) {
            return in.read(head) == 4 && new String(head, "ISO-8859-1").equals("GIF8");
        } catch (IOException e) {
            return false;
        }
    }

    private String cacheKey(int[] target) {
        File file = localFile();
        String version = file != null ? file.lastModified() + ":" + file.length() : "";
        return uri + "|" + version + "|" + target[0] + "x" + target[1] + "|" + options.resizeWidth + "x"
                + options.resizeHeight + "|" + options.correctOrientation + options.lowQuality;
    }

    private static synchronized LruCache<String, Bitmap> cache() {
        if (memoryCache == null) {
            memoryCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount() / 1024;
                }
            };
        }
        return memoryCache;
    }
}
