package com.galvonex.ui.event;

/** Hears the host activity's events. */
public interface ActivityEventCallback {
}
