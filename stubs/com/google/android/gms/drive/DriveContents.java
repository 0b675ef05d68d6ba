// Stand-in for Google Drive Android API (com.google.android.gms.drive), which no registry serves.
// Written from this app's callers (CloudActivity, driveservice, EventService), not from the
// library's code: a small working replacement that keeps folders and files, with their metadata,
// in <files dir>/drive on the device.
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** New contents to write (from newDriveContents) or a file's contents to read (from open). */
public final class DriveContents {

    private final File file;
    private final boolean forWriting;
    private OutputStream outputStream;
    private InputStream inputStream;

    DriveContents(File file, boolean forWriting) {
        this.file = file;
        this.forWriting = forWriting;
    }

    public OutputStream getOutputStream() {
        if (!forWriting) {
            throw new IllegalStateException("Contents opened for reading");
        }
        if (outputStream == null) {
            try {
                outputStream = new FileOutputStream(file);
            } catch (FileNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        return outputStream;
    }

    public InputStream getInputStream() {
        if (forWriting) {
            throw new IllegalStateException("Contents opened for writing");
        }
        if (inputStream == null) {
            try {
                inputStream = new FileInputStream(file);
            } catch (FileNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        return inputStream;
    }

    /** Closes the contents; new contents that no file was created from are dropped. */
    public void discard(GoogleApiClient client) {
        close();
        if (forWriting) {
            file.delete();
        }
    }

    /** Makes the written bytes the contents of target (used by DriveFolder.createFile). */
    void commitTo(File target) throws IOException {
        if (!forWriting) {
            throw new IOException("Contents opened for reading");
        }
        close();
        if (!file.renameTo(target)) {
            throw new IOException("Cannot commit " + file);
        }
    }

    private void close() {
        try {
            if (outputStream != null) {
                outputStream.close();
            }
            if (inputStream != null) {
                inputStream.close();
            }
        } catch (IOException ignored) {
            // Nothing more can be done with a stream that fails to close.
        }
    }
}
