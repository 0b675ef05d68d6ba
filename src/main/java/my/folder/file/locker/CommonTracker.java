package my.folder.file.locker;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.Date;

import my.folder.file.locker.Values.Constants;
import org.apache.commons.io.FileUtils;

/**
 * Records that a screen was opened. The analytics service is not part of this build: the
 * screen name goes to the log and to the app's log file, which "report an issue" sends.
 */
public class CommonTracker {

    public CommonTracker(Context context, String screenName) {
        Log.d("CommonTracker", "screen " + screenName + " in " + context.getPackageName());
        try {
            FileUtils.writeStringToFile(new File(Constants.logFilePath), new Date() + " screen " + screenName + "\n", "UTF-8", true);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
