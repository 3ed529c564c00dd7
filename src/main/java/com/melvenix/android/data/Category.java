package com.melvenix.android.data;

import java.io.Serializable;

/** A list kind of the older work screens; travels in intents ("category"). */
public interface Category extends Serializable {

    String name();

    /** The to-do lists: open (UNDO), done, ignored, and the tasks the user created. */
    enum Todo implements Category {
        UNDO, DONE, IGNORE, CREATE
    }
}
