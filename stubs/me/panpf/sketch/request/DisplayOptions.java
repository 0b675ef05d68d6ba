/*
 * A small stand-in for the Sketch image library (me.panpf.sketch), which no registry serves.
 * It is written from this app's callers and is not the library's code: only the members the app
 * calls, under the names the app calls them.
 */
package me.panpf.sketch.request;

import me.panpf.sketch.display.ImageDisplayer;

/** How an image is decoded and shown; each SketchImageView keeps one, and requests copy it. */
public class DisplayOptions {

    ImageDisplayer displayer;
    int resizeWidth;
    int resizeHeight;
    int maxWidth;
    int maxHeight;
    boolean correctOrientation;
    boolean decodeGif;
    boolean lowQuality;
    boolean cacheInMemory;

    public DisplayOptions() {
    }

    DisplayOptions(DisplayOptions from) {
        displayer = from.displayer;
        resizeWidth = from.resizeWidth;
        resizeHeight = from.resizeHeight;
        maxWidth = from.maxWidth;
        maxHeight = from.maxHeight;
        correctOrientation = from.correctOrientation;
        decodeGif = from.decodeGif;
        lowQuality = from.lowQuality;
        cacheInMemory = from.cacheInMemory;
    }

    /** Shows the decoded image through this displayer (e.g. a fade) instead of at once. */
    public DisplayOptions setImageDisplayer(ImageDisplayer imageDisplayer) {
        displayer = imageDisplayer;
        return this;
    }

    /** Scales the decoded image down to fit inside width x height. */
    public DisplayOptions setResize(int width, int height) {
        resizeWidth = width;
        resizeHeight = height;
        return this;
    }

    /** Downsamples while decoding so the image is not much larger than width x height. */
    public DisplayOptions setMaxSize(int width, int height) {
        maxWidth = width;
        maxHeight = height;
        return this;
    }

    /** Turns the image upright by its EXIF orientation. */
    public DisplayOptions setCorrectImageOrientation(boolean correct) {
        correctOrientation = correct;
        return this;
    }

    /** Plays an animated GIF (Android 9 and later); otherwise its first frame is shown. */
    public DisplayOptions setDecodeGifImage(boolean decode) {
        decodeGif = decode;
        return this;
    }

    /** Decodes with 16-bit colour (RGB_565), half the memory. */
    public DisplayOptions setLowQualityImage(boolean low) {
        lowQuality = low;
        return this;
    }

    /** Keeps decoded images in a memory cache, keyed by source, its date and size, and options. */
    public DisplayOptions setCacheInMemory(boolean cache) {
        cacheInMemory = cache;
        return this;
    }
}
