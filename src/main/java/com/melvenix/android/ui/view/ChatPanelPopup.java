package com.melvenix.android.ui.view;

/**
 * The panel that the chat opens under its input line in place of the keyboard: page 1 the
 * emotions, page 0 the "more" actions.
 */
public abstract class ChatPanelPopup {

    public static final int PAGE_MORE = 0;
    public static final int PAGE_EMOTION = 1;

    /** Opens the panel on the page (PAGE_MORE or PAGE_EMOTION). */
    public abstract void show(int page);

    public abstract void hide();
}
