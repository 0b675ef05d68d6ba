// Stand-in for Google Drive Android API (com.google.android.gms.drive), which no registry serves.
// Written from this app's callers (CloudActivity, driveservice, EventService), not from the
// library's code: a small working replacement that keeps folders and files, with their metadata,
// in <files dir>/drive on the device.
package com.google.android.gms.drive;

import java.util.Date;

/** What is known of one item; the one-letter names are the ones CloudActivity calls. */
public final class Metadata {

    private final DriveId driveId;
    final String parentId;
    private final String title;
    private final String mimeType;
    private final long createdMillis;
    private final long size;

    Metadata(DriveId driveId, String parentId, String title, String mimeType, long createdMillis, long size) {
        this.driveId = driveId;
        this.parentId = parentId;
        this.title = title;
        this.mimeType = mimeType;
        this.createdMillis = createdMillis;
        this.size = size;
    }

    public DriveId getDriveId() {
        return driveId;
    }

    /** Creation date. */
    public Date getCreatedDate() {
        return new Date(createdMillis);
    }

    /** Mime type. */
    public String getMimeType() {
        return mimeType;
    }

    /** Size of the contents in bytes (0 for a folder). */
    public long getFileSize() {
        return size;
    }

    /** Title. */
    public String getTitle() {
        return title;
    }

    boolean isFolder() {
        return LocalDrive.FOLDER_MIME_TYPE.equals(mimeType);
    }
}
