package my.folder.file.locker;

import android.content.Context;
import android.util.Log;

/**
 * Records that a screen was opened. The analytics service is not part of this build: the
 * screen name goes to the log.
 */
public class CommonTracker {

    public CommonTracker(Context context, String screenName) {
        Log.d("CommonTracker", "screen " + screenName + " in " + context.getPackageName());
    }
}
