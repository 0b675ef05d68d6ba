// Stand-in for Google Drive Android API (com.google.android.gms.drive), which no registry serves.
// Written from this app's callers (CloudActivity, driveservice, EventService), not from the
// library's code: a small working replacement that keeps folders and files, with their metadata,
// in <files dir>/drive on the device.
package com.google.android.gms.drive;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Scope;

public final class Drive {

    public static final Api API = new Api("Drive.API");

    public static final Scope SCOPE_FILE = new Scope("https://www.googleapis.com/auth/drive.file");

    public static final DriveApi DriveApi = new DriveApi();

    private Drive() {
    }
}
