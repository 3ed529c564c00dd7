package com.melvenix.android.event;

/** Fetching a chat's messages failed. */
public class FetchMsgFailedEvent {
}
