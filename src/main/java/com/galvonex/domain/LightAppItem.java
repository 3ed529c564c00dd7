package com.galvonex.domain;

import java.io.Serializable;

/** A light app offered in a chat's "more" panel: its name, its icon (a drawable name or an address) and the url that opens it. */
public class LightAppItem implements Serializable {
    private String appName;
    private String iconUrl;
    private String appUrl;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }
}
