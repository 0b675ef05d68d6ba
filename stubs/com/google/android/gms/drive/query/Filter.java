// Stand-in for Google Drive Android API (com.google.android.gms.drive), which no registry serves.
// Written from this app's callers (CloudActivity, driveservice, EventService), not from the
// library's code: a small working replacement that keeps folders and files, with their metadata,
// in <files dir>/drive on the device.
package com.google.android.gms.drive.query;

import com.google.android.gms.drive.Metadata;

/** A condition on one field of an item (made by Filters). */
public final class Filter {

    private final SearchableField field;
    private final String value;

    Filter(SearchableField field, String value) {
        this.field = field;
        this.value = value;
    }

    public boolean matches(Metadata metadata) {
        return value.equals(field.valueOf(metadata));
    }
}
