package com.melvenix.android.event;

/** A message of an unknown kind arrived. */
public class UnknownEvent {
}
