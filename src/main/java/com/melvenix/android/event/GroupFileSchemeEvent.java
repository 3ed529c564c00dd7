package com.melvenix.android.event;

import android.net.Uri;

/** A link to a group's files was opened. */
public class GroupFileSchemeEvent {

    private final Uri uri;

    public GroupFileSchemeEvent(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }
}
