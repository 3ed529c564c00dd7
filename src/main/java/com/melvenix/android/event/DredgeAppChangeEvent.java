package com.melvenix.android.event;

/** The open state of the app with this id changed. */
public class DredgeAppChangeEvent {

    public final String appId;

    public DredgeAppChangeEvent(String appId) {
        this.appId = appId;
    }
}
