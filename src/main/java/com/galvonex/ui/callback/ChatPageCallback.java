package com.galvonex.ui.callback;

/** A chat page, as the pieces of the chat screen address it. */
public interface ChatPageCallback {
}
