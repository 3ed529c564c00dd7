package com.galvonex.ui.callback;

/** The screen that hosts a chat: its resources and the kind of chat it shows. */
public interface ChatHost {
    android.content.res.Resources getHostResources();

    /** "2" for a chat with outside persons (an external group or contact), else "1". */
    String getChatType();
}
