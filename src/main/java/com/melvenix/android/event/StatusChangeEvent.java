package com.melvenix.android.event;

/** The work status of the person with this id changed. */
public class StatusChangeEvent {
    public String personId;
}
