package com.melvenix.android.event;

/** Screens listening close themselves. */
public class FinishEvent {
}
