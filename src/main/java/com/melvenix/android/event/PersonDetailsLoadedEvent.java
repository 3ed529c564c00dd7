package com.melvenix.android.event;

/** Details of people were loaded into the local store. */
public class PersonDetailsLoadedEvent {
}
