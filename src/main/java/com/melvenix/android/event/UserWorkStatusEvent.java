package com.melvenix.android.event;

/** The signed-in user's work status changed. */
public class UserWorkStatusEvent {
}
