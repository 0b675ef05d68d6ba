/*
 * Reports whether the app holds the camera permission: from API 23 it checks the grant against the
 * BrowserApp instance, below 23 it answers true, and each call also stores the answer in
 * cameraGranted.
 */
package my.folder.file.locker;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

import my.folder.file.locker.Browser.app.BrowserApp;

public class camera_permission {

    boolean cameraGranted;

    public boolean isCameraAllowed() {

        if (Build.VERSION.SDK_INT >= 23) {

            int permission = ActivityCompat.checkSelfPermission(BrowserApp.getInstance(),
                    Manifest.permission.CAMERA);

            cameraGranted = permission == PackageManager.PERMISSION_GRANTED;

        } else {

            cameraGranted = true;

        }

        return cameraGranted;
    }

}
