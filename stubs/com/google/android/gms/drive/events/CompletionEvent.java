// Stand-in for Google Drive Android API (com.google.android.gms.drive), which no registry serves.
// Written from this app's callers (CloudActivity, driveservice, EventService), not from the
// library's code: a small working replacement that keeps folders and files, with their metadata,
// in <files dir>/drive on the device.
package com.google.android.gms.drive.events;

import com.google.android.gms.drive.DriveId;

/** Tells that a change to an item has been committed. */
public final class CompletionEvent {

    private final DriveId driveId;
    private final int status;

    public CompletionEvent(DriveId driveId, int status) {
        this.driveId = driveId;
        this.status = status;
    }

    public DriveId getDriveId() {
        return driveId;
    }

    public int getStatus() {
        return status;
    }
}
