package my.folder.file.locker.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Layout helpers for the grids.
 */
public class Utility {

    /**
     * One grid column per 155dp of screen width, at least one.
     */
    public static int calculateColumnCount(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        float dpWidth = displayMetrics.widthPixels / displayMetrics.density;
        return Math.max(1, (int) (dpWidth / 155));
    }
}
