package my.folder.file.locker.Browser.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import my.folder.file.locker.R;

/**
 * Colours and icons of the browser's light and dark themes.
 */
public final class ThemeUtils {

    private ThemeUtils() {
    }

    /** The icon colour on a light background. */
    public static int getIconLightThemeColor(Context context) {
        return ContextCompat.getColor(context, R.color.browser_icon_light_theme);
    }

    /** The icon colour on a dark background. */
    public static int getIconDarkThemeColor(Context context) {
        return ContextCompat.getColor(context, R.color.browser_icon_dark_theme);
    }

    /** The drawable res drawn in the icon colour of the dark or light theme. */
    public static Bitmap getThemedBitmap(Context context, int res, boolean dark) {
        int color = dark ? getIconDarkThemeColor(context) : getIconLightThemeColor(context);
        Drawable drawable = ContextCompat.getDrawable(context, res).mutate();
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        drawable.draw(canvas);
        return bitmap;
    }
}
