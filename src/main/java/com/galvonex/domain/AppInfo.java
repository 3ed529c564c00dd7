package com.galvonex.domain;

import java.io.Serializable;

/** An app of a chat's function panel as a tap hands it on: where it leads and whether it is still marked new (isNew 1). */
public class AppInfo implements Serializable {
    private String appId;
    private String appName;
    private String appUrl;
    private int isNew;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    public int getIsNew() {
        return isNew;
    }

    public void setIsNew(int isNew) {
        this.isNew = isNew;
    }
}
