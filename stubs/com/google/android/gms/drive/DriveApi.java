// Stand-in for Google Drive Android API (com.google.android.gms.drive), which no registry serves.
// Written from this app's callers (CloudActivity, driveservice, EventService), not from the
// library's code: a small working replacement that keeps folders and files, with their metadata,
// in <files dir>/drive on the device.
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.drive.query.Query;

import java.io.IOException;

/** Drive.DriveApi. */
public final class DriveApi {

    public interface DriveContentsResult extends Result {
        DriveContents getDriveContents();
    }

    public interface MetadataBufferResult extends Result {
        MetadataBuffer getMetadataBuffer();
    }

    DriveApi() {
    }

    public DriveFolder getRootFolder(GoogleApiClient client) {
        return new DriveFolder(new DriveId(LocalDrive.ROOT_ID));
    }

    /** Empty contents to write a new file's bytes to, before DriveFolder.createFile. */
    public PendingResult<DriveContentsResult> newDriveContents(GoogleApiClient client) {
        DriveResult result = DriveResult.notConnected(client);
        if (result == null) {
            try {
                result = DriveResult.success();
                result.contents = new DriveContents(LocalDrive.newContentsFile(client.getContext()), true);
            } catch (IOException e) {
                result = DriveResult.failure(e.toString());
            }
        }
        return new PendingResult<DriveContentsResult>(result);
    }

    /** The local store is always in step, so this only reports whether the client is connected. */
    public PendingResult<Status> requestSync(GoogleApiClient client) {
        DriveResult result = DriveResult.notConnected(client);
        return new PendingResult<Status>(result != null ? result.getStatus() : new Status(0, null));
    }

    /** Every item, in any folder, that matches the query. */
    public PendingResult<MetadataBufferResult> query(GoogleApiClient client, Query query) {
        return new PendingResult<MetadataBufferResult>(DriveResult.list(client, query, null));
    }

    public OpenFileActivityBuilder newOpenFileActivityBuilder() {
        return new OpenFileActivityBuilder();
    }
}
