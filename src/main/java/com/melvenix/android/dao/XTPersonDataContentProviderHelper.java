package com.melvenix.android.dao;

import android.content.Context;

import com.dornemex.eas.eclite.model.PersonDetail;

/**
 * Writes persons of the contact screens to the person store (PersonCache) on behalf of a screen;
 * notify says whether the screens showing persons are told.
 */
public class XTPersonDataContentProviderHelper {

    private final Context context;
    private final boolean notify;

    public XTPersonDataContentProviderHelper(Context context, boolean notify) {
        this.context = context;
        this.notify = notify;
    }

    /** Stores the person's new state (replacing the stored copy). */
    public void updatePerson(PersonDetail person) {
        if (person != null) {
            PersonCache.getInstance().updatePerson(person);
            if (notify) {
                context.getContentResolver().notifyChange(android.net.Uri.parse("content://com.melvenix.client.person/" + person.id), null);
            }
        }
    }
}
