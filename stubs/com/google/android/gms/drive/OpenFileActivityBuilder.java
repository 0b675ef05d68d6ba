// Stand-in for Google Drive Android API (com.google.android.gms.drive), which no registry serves.
// Written from this app's callers (CloudActivity, driveservice, EventService), not from the
// library's code: a small working replacement that keeps folders and files, with their metadata,
// in <files dir>/drive on the device.
package com.google.android.gms.drive;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;

import com.google.android.gms.common.api.GoogleApiClient;

/** Builds the request that starts the file picker (OpenFileActivity). */
public final class OpenFileActivityBuilder {

    /** The picked file's DriveId in the picker's result. */
    public static final String EXTRA_RESPONSE_DRIVE_ID = "response_drive_id";

    private String[] mimeTypes;
    private DriveId startFolder;

    OpenFileActivityBuilder() {
    }

    /** Only files of these types are offered; a type may end in a wildcard, as "image/*". */
    public OpenFileActivityBuilder setMimeType(String[] mimeTypes) {
        this.mimeTypes = mimeTypes;
        return this;
    }

    /** The folder the picker opens in; without one, the root. */
    public OpenFileActivityBuilder setActivityStartFolder(DriveId folder) {
        this.startFolder = folder;
        return this;
    }

    public IntentSender build(GoogleApiClient client) {
        Context context = client.getContext();
        Intent intent = new Intent(context, OpenFileActivity.class)
                .putExtra(OpenFileActivity.EXTRA_MIME_TYPES, mimeTypes)
                .putExtra(OpenFileActivity.EXTRA_START_FOLDER, startFolder != null ? startFolder.getResourceId() : null);
        return PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE).getIntentSender();
    }
}
