package com.melvenix.android.event.app;

/** The company's own app list changed; version is its update time. */
public class CustAppEvent {
    public long version;
}
