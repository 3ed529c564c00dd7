package com.melvenix.android.event;

import com.galvonex.domain.AppInfo;

/** An app was tapped through a link of the app's scheme: the open chat opens it for its group. */
public class AppClickEvent {

    private final AppInfo appInfo;

    public AppClickEvent(AppInfo appInfo) {
        this.appInfo = appInfo;
    }

    public AppInfo getAppInfo() {
        return appInfo;
    }
}
