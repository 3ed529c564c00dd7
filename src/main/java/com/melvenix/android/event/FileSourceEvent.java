package com.melvenix.android.event;

/** The source of picked files changed. */
public class FileSourceEvent {
}
