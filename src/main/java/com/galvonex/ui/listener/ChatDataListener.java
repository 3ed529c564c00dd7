package com.galvonex.ui.listener;

/** Hears changes of a chat's data. */
public interface ChatDataListener {
}
