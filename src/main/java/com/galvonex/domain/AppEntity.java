package com.galvonex.domain;

import java.io.Serializable;

/**
 * One entry of a chat's function panel: its name, its icon (an http(s) address, or the name of a
 * drawable of the app) and whether it is new to the user (isNew 1).
 */
public class AppEntity implements Serializable {
    private String appId;
    private String appName;
    private String iconUrl;
    private int isNew;
    /** What a tap opens (e.g. "cloudhub://tracelessapp"); without it the app opens by its id. */
    private String appUrl;

    public AppEntity() {
    }

    public AppEntity(String appId, String appName, String iconUrl, int isNew) {
        this.appId = appId;
        this.appName = appName;
        this.iconUrl = iconUrl;
        this.isNew = isNew;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppName() {
        return appName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public int getIsNew() {
        return isNew;
    }
}
