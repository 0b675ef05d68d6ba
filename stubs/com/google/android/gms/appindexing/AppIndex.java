// Plain stand-in for Google App Indexing (com.google.android.gms.appindexing), which no registry
// serves. Written from this app's callers, not from the library's code. Nothing is indexed.
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.Api;

public final class AppIndex {

    /** The API handed to GoogleApiClient.Builder.addApi. */
    public static final Api API = new Api("AppIndex.API");

    private AppIndex() {
    }
}
