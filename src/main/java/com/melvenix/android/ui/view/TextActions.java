package com.melvenix.android.ui.view;

/** Actions on runs of a message text (links, numbers, addresses). */
public class TextActions {

    /** Told the text of the run that was tapped. */
    public interface ClickCallback {
        void onTextClick(String text);
    }
}
