/*
 * Receives Drive completion events and only logs each event's status together with its encoded
 * Drive id.
 */
package my.folder.file.locker;

import android.util.Log;

import com.google.android.gms.drive.events.CompletionEvent;
import com.google.android.gms.drive.events.DriveEventService;

public class EventService extends DriveEventService {


    @Override
    public void onCompletion(CompletionEvent completionEvent) {
        Log.d("Actionstatus:",completionEvent.getStatus()+" "+completionEvent.getDriveId().encodeToString());
    }
}
