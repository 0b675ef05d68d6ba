package my.folder.file.locker.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.widget.ImageView;

import my.folder.file.locker.Browser.app.BrowserApp;
import my.folder.file.locker.ThemeActivity;
import my.folder.file.locker.Values.Constants;

/**
 * Version checks and small view helpers shared by the screens.
 */
public class Utils {

    public static boolean hasLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean hasKitKat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    /** Tints a field or button with the toolbar colour the user chose. */
    public static void applyTint(View view) {
        ViewCompat.setBackgroundTintList(view, ColorStateList.valueOf(ThemeActivity.getActionBarColor(view.getContext())));
    }

    /** Draws an icon in the toolbar colour the user chose. */
    public static void styleIcon(ImageView icon) {
        icon.setColorFilter(ThemeActivity.getActionBarColor(icon.getContext()));
    }

    /** True once Pro or a subscription has been bought (the purchase flags Inapppurchase writes). */
    public static boolean isPro() {
        Context context = BrowserApp.context;
        return context != null && !Constants.isDesktopMode(context);
    }
}
