/*
 * Pins an activity to the screen orientation it is in now and later releases the pin.
 * lockCurrentOrientation maps the display rotation and the configuration orientation to a fixed
 * SCREEN_ORIENTATION constant. restoreOrientation reapplies the orientation declared for the
 * activity in the manifest. NormalupdateRunnable locks before it shows dialogs and restores when
 * they are dismissed.
 */
package my.folder.file.locker;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

public class OrientationUtils {

    public static void lockCurrentOrientation(Activity activity) {
        int orientation = activity.getResources().getConfiguration().orientation;
        Display display = ((WindowManager) activity
                .getSystemService(Activity.WINDOW_SERVICE)).getDefaultDisplay();
        int rotation = display.getRotation();
        int currentRotationOrientation;
        int currentApiLevel = Build.VERSION.SDK_INT;

        // Rotations 0 and 90 map to the normal portrait or landscape constants, and 180 and 270
        // map to the reverse ones; for example, landscape at ROTATION_270 becomes
        // REVERSE_LANDSCAPE.
        if (rotation == Surface.ROTATION_0
                || rotation == Surface.ROTATION_90) {
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                currentRotationOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                currentRotationOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            } else {
                // For an undefined configuration orientation the method returns without changing
                // the requested orientation.
                return;
            }

        } else if (rotation == Surface.ROTATION_180
                || rotation == Surface.ROTATION_270) {
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                currentRotationOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
            } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                currentRotationOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
            } else {
                return;
            }
        } else {
            return;
        }
        activity.setRequestedOrientation(currentRotationOrientation);
    }

    public static void restoreOrientation(Activity activity) {
        activity.setRequestedOrientation(getDefaultOrientation(activity));
    }

    /**
     * Falls back to SCREEN_ORIENTATION_UNSPECIFIED when the activity's info cannot be found, which
     * lets the system choose.
     */
    private static int getDefaultOrientation(Activity activity) {
        int orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        try {
            orientation = activity.getPackageManager().getActivityInfo(activity.getComponentName(), PackageManager.GET_META_DATA | PackageManager.GET_ACTIVITIES).screenOrientation;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return orientation;
    }
}
