// Stand-in for Google Drive Android API (com.google.android.gms.drive), which no registry serves.
// Written from this app's callers (CloudActivity, driveservice, EventService), not from the
// library's code: a small working replacement that keeps folders and files, with their metadata,
// in <files dir>/drive on the device.
package com.google.android.gms.drive.query;

import com.google.android.gms.drive.Metadata;

/** A field queries can test. */
public final class SearchableField {

    public static final SearchableField TITLE = new SearchableField();

    private SearchableField() {
    }

    /** The field's value in the item (the title: the only field here). */
    String valueOf(Metadata metadata) {
        return metadata.getTitle();
    }
}
