package com.galvonex.ui.callback;

/** Hears the chat screen's UI events. */
public interface ChatUiListener {
}
