package com.melvenix.android.event;

/** The number of to-dos changed. */
public class TodoCountChangedEvent {
}
