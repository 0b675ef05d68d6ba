package my.folder.file.locker.Values;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

import my.folder.file.locker.Browser.app.BrowserApp;

/**
 * Tells whether the app may read and write the device storage, where the vault keeps its files.
 */
public class storage_permission {

    boolean storageGranted;

    /**
     * Below API 23 storage permission is granted at install, so true is returned without a check.
     * From API 23 both READ and WRITE_EXTERNAL_STORAGE must be granted. The result is also kept in
     * storageGranted.
     */
    public boolean isStoragePermissionGranted() {

        if (Build.VERSION.SDK_INT >= 23) {

            int read = ActivityCompat.checkSelfPermission(BrowserApp.getInstance(),
                    Manifest.permission.READ_EXTERNAL_STORAGE);
            int write = ActivityCompat.checkSelfPermission(BrowserApp.getInstance(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);

            storageGranted = read == PackageManager.PERMISSION_GRANTED
                    && write == PackageManager.PERMISSION_GRANTED;

        } else {

            storageGranted = true;

        }

        return storageGranted;
    }

}
