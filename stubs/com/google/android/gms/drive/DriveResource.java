// Stand-in for Google Drive Android API (com.google.android.gms.drive), which no registry serves.
// Written from this app's callers (CloudActivity, driveservice, EventService), not from the
// library's code: a small working replacement that keeps folders and files, with their metadata,
// in <files dir>/drive on the device.
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;

/** A folder or file of the store. */
public interface DriveResource {

    interface MetadataResult extends Result {
        Metadata getMetadata();
    }

    DriveId getDriveId();

    PendingResult<MetadataResult> getMetadata(GoogleApiClient client);
}
