package com.melvenix.android.util;

/** Keys of the extras and arguments that the older user screens hand to each other. */
public final class Properties {

    /** The user's id in the older account API. */
    public static final String userID = "userID";

    private Properties() {
    }
}
