// Stand-in for Google Drive Android API (com.google.android.gms.drive), which no registry serves.
// Written from this app's callers (CloudActivity, driveservice, EventService), not from the
// library's code: a small working replacement that keeps folders and files, with their metadata,
// in <files dir>/drive on the device.
package com.google.android.gms.drive.query;

public final class Filters {

    private Filters() {
    }

    /** The field equals the value. */
    public static Filter eq(SearchableField field, String value) {
        return new Filter(field, value);
    }
}
