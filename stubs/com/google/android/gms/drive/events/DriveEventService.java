// Stand-in for Google Drive Android API (com.google.android.gms.drive), which no registry serves.
// Written from this app's callers (CloudActivity, driveservice, EventService), not from the
// library's code: a small working replacement that keeps folders and files, with their metadata,
// in <files dir>/drive on the device.
package com.google.android.gms.drive.events;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * A service the app declares to hear of committed changes. The store here commits at once and
 * the callers never ask to be told, so no event is sent to it.
 */
public abstract class DriveEventService extends Service {

    public abstract void onCompletion(CompletionEvent event);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
