// Stand-in for Google Drive Android API (com.google.android.gms.drive), which no registry serves.
// Written from this app's callers (CloudActivity, driveservice, EventService), not from the
// library's code: a small working replacement that keeps folders and files, with their metadata,
// in <files dir>/drive on the device.
package com.google.android.gms.drive;

import android.os.ParcelFileDescriptor;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

import java.io.File;

public final class DriveFile implements DriveResource {

    public static final int MODE_READ_ONLY = ParcelFileDescriptor.MODE_READ_ONLY;

    public interface DownloadProgressListener {
        void onProgress(long bytesDownloaded, long bytesExpected);
    }

    private final DriveId driveId;

    DriveFile(DriveId driveId) {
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

    /** Opens the file's contents for reading (the only mode here); progress is told once, whole. */
    public PendingResult<DriveApi.DriveContentsResult> open(GoogleApiClient client, int mode,
                                                           DownloadProgressListener listener) {
        DriveResult result = DriveResult.notConnected(client);
        if (result == null) {
            File file = LocalDrive.contentFile(client.getContext(), driveId.getResourceId());
            if (mode != MODE_READ_ONLY) {
                result = DriveResult.failure("Only MODE_READ_ONLY is supported");
            } else if (!file.isFile()) {
                result = DriveResult.failure("No file " + driveId.getResourceId());
            } else {
                if (listener != null && file.length() > 0) {
                    listener.onProgress(file.length(), file.length());
                }
                result = DriveResult.success();
                result.contents = new DriveContents(file, false);
            }
        }
        return new PendingResult<DriveApi.DriveContentsResult>(result);
    }
}
