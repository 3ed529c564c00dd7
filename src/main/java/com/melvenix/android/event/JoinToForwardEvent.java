package com.melvenix.android.event;

/** A join was made from a forwarded message. */
public class JoinToForwardEvent {
}
