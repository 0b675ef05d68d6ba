/*
 * Reacts to storage media broadcasts by resetting two flags in the "SD" preferences: permission to
 * false and showinfo to true. Eject, removed and unmounted actions reset them every time. A
 * mounted action resets them only when none of the current external storage roots equals the path
 * saved as "oldsd" in the "CARD" preferences. Any other action changes nothing.
 */
package my.folder.file.locker.Services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.Log;

import my.folder.file.locker.Values.Constants;

/* The receiver for external storage media events. */
public class CardReceiver extends BroadcastReceiver {
	/**
	 * Action strings that each incoming intent's action is compared against.
	 */
	final String removedAction = "android.intent.action.MEDIA_REMOVED";
	final String unmountedAction = "android.intent.action.MEDIA_UNMOUNTED";
	final String badRemovalAction = "android.intent.action.MEDIA_BAD_REMOVAL";
	final String scannerFinishedAction = "android.intent.action.MEDIA_SCANNER_FINISHED";

	@Override
	public void onReceive(Context context, Intent intent) {

		intent.getAction();

		Environment.getExternalStorageState();

		if (intent.getAction().equals("android.intent.action.MEDIA_EJECT") || intent.getAction().equals(removedAction) ||

		intent.getAction().equals(unmountedAction)) {

			SharedPreferences prefs = context.getSharedPreferences("SD", 0);

			// Each flag gets its own editor and synchronous commit, so both are written before
			// onReceive returns.
			prefs.edit().putBoolean("permission", false).commit();
			prefs.edit().putBoolean("showinfo", true).commit();

			Log.e("Receiver Called:", "wow its success " + intent.getAction());
		} else if (intent.getAction().equals("android.intent.action.MEDIA_MOUNTED")) {
			Log.e("Receiver Called:", "wow its success " + intent.getAction());
			SharedPreferences prefs = context.getSharedPreferences("CARD", 0);
			// Starts true and is cleared by any matching root; for example, roots ["/a", "/b"]
			// with oldsd "/b" leave the flags untouched.
			boolean getpermission = true;
			String[] paths = Constants.getExternalStorageRoots(context);
			
			for (int i = 0; i < paths.length; i++) {
				if (paths[i].equals(prefs.getString("oldsd", ""))) {
					Log.e("EXTERNAL PATHS:", paths[i]+"...."+prefs.getString("oldsd", ""));
					getpermission = false;

				}

			}
			if (getpermission == true) {
				SharedPreferences prefs1 = context.getSharedPreferences("SD", 0);
				prefs1.edit().putBoolean("permission", false).commit();
				prefs1.edit().putBoolean("showinfo", true).commit();
			}

		}
	}
}
