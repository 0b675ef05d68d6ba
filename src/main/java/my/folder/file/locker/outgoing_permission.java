/*
 * Reports whether PROCESS_OUTGOING_CALLS is granted, checking through the BrowserApp instance on
 * API 23 and up and returning true below that; the answer is also kept in granted.
 */
package my.folder.file.locker;

import android.Manifest;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

import my.folder.file.locker.Browser.app.BrowserApp;

public class outgoing_permission {

	boolean granted;

	public boolean hasOutgoingCallsPermission() {

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

			// A result of 0 equals PackageManager.PERMISSION_GRANTED, so any other value means the
			// permission is denied.
			if (ActivityCompat.checkSelfPermission(BrowserApp.getInstance(), Manifest.permission.PROCESS_OUTGOING_CALLS) != 0) {
				granted = false;
			}
			else {
				granted = true;
			}
		}
		else {
			// Before API 23 permissions are granted at install time
			granted = true;
		}
		return granted;
	}
}
