package com.dornemex.eas.eclite.model.util;

import com.dornemex.eas.eclite.model.PersonDetail;

/**
 * Person helpers for list rows.
 */
public final class PersonUtils {

    private PersonUtils() {
    }

    /** The address of the person's avatar, or null for no person. */
    public static String getPersonAvatar(PersonDetail personDetail) {
        return personDetail == null ? null : personDetail.getPhotoUrl();
    }
}
