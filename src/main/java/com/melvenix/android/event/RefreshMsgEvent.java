package com.melvenix.android.event;

/** The message list must be reloaded. */
public class RefreshMsgEvent {
}
