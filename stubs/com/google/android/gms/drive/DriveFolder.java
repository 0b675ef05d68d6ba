// Stand-in for Google Drive Android API (com.google.android.gms.drive), which no registry serves.
// Written from this app's callers (CloudActivity, driveservice, EventService), not from the
// library's code: a small working replacement that keeps folders and files, with their metadata,
// in <files dir>/drive on the device.
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;

import java.io.IOException;

public final class DriveFolder implements DriveResource {

    public interface DriveFolderResult extends Result {
        DriveFolder getDriveFolder();
    }

    public interface DriveFileResult extends Result {
        DriveFile getDriveFile();
    }

    private final DriveId driveId;

    DriveFolder(DriveId driveId) {
        this.driveId = driveId;
    }

    @Override
    public DriveId getDriveId() {
        return driveId;
    }

    @Override
    public PendingResult<MetadataResult> getMetadata(GoogleApiClient client) {
        return new PendingResult<MetadataResult>(DriveResult.metadata(client, driveId));
    }

    public PendingResult<DriveFolderResult> createFolder(GoogleApiClient client, MetadataChangeSet changes) {
        DriveResult result = DriveResult.notConnected(client);
        if (result == null) {
            try {
                Metadata created = LocalDrive.create(client.getContext(), driveId.getResourceId(), changes, null, true);
                result = DriveResult.success();
                result.folder = created.getDriveId().asDriveFolder();
            } catch (IOException e) {
                result = DriveResult.failure(e.toString());
            }
        }
        return new PendingResult<DriveFolderResult>(result);
    }

    /** Creates a file in this folder from contents made by newDriveContents (null: empty). */
    public PendingResult<DriveFileResult> createFile(GoogleApiClient client, MetadataChangeSet changes,
                                                     DriveContents contents) {
        DriveResult result = DriveResult.notConnected(client);
        if (result == null) {
            try {
                Metadata created = LocalDrive.create(client.getContext(), driveId.getResourceId(), changes, contents, false);
                result = DriveResult.success();
                result.file = created.getDriveId().asDriveFile();
            } catch (IOException | IllegalStateException e) {
                result = DriveResult.failure(e.toString());
            }
        }
        return new PendingResult<DriveFileResult>(result);
    }

    public PendingResult<DriveApi.MetadataBufferResult> listChildren(GoogleApiClient client) {
        return new PendingResult<DriveApi.MetadataBufferResult>(DriveResult.list(client, null, driveId.getResourceId()));
    }
}
