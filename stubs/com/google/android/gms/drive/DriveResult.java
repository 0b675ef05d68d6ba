// Stand-in for Google Drive Android API (com.google.android.gms.drive), which no registry serves.
// Written from this app's callers (CloudActivity, driveservice, EventService), not from the
// library's code: a small working replacement that keeps folders and files, with their metadata,
// in <files dir>/drive on the device.
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.drive.query.Query;

import java.io.IOException;

/** The result of any Drive call here: a status and whichever item the call produced. */
final class DriveResult implements DriveApi.DriveContentsResult, DriveApi.MetadataBufferResult,
        DriveFolder.DriveFolderResult, DriveFolder.DriveFileResult, DriveResource.MetadataResult {

    /** Status code of a failed call. */
    static final int FAILED = 8;

    private final Status status;
    DriveContents contents;
    MetadataBuffer metadataBuffer;
    DriveFolder folder;
    DriveFile file;
    Metadata metadata;

    private DriveResult(Status status) {
        this.status = status;
    }

    static DriveResult success() {
        return new DriveResult(new Status(0, null));
    }

    static DriveResult failure(String message) {
        return new DriveResult(new Status(FAILED, message));
    }

    /** A failure when the client is not connected, else null. */
    static DriveResult notConnected(GoogleApiClient client) {
        return client.isConnected() ? null : failure("GoogleApiClient is not connected");
    }

    /** The items matching query (null: all) inside parentId (null: anywhere). */
    static DriveResult list(GoogleApiClient client, Query query, String parentId) {
        DriveResult result = notConnected(client);
        if (result == null) {
            try {
                result = success();
                result.metadataBuffer = new MetadataBuffer(LocalDrive.list(client.getContext(), query, parentId));
            } catch (IOException e) {
                result = failure(e.toString());
            }
        }
        return result;
    }

    /** The metadata of one item. */
    static DriveResult metadata(GoogleApiClient client, DriveId id) {
        DriveResult result = notConnected(client);
        if (result == null) {
            try {
                result = success();
                result.metadata = LocalDrive.read(client.getContext(), id.getResourceId());
            } catch (IOException e) {
                result = failure(e.toString());
            }
        }
        return result;
    }

    @Override
    public Status getStatus() {
        return status;
    }

    @Override
    public DriveContents getDriveContents() {
        return contents;
    }

    @Override
    public MetadataBuffer getMetadataBuffer() {
        return metadataBuffer;
    }

    @Override
    public DriveFolder getDriveFolder() {
        return folder;
    }

    @Override
    public DriveFile getDriveFile() {
        return file;
    }

    @Override
    public Metadata getMetadata() {
        return metadata;
    }
}
