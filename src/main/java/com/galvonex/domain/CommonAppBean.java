package com.galvonex.domain;

import java.io.Serializable;

/**
 * One app of the user's common apps on the workbench, as the server lists it (Gson fields).
 */
public class CommonAppBean implements Serializable {
    public String appId;
    public String pid;
    /** The app's kind; 5 is a light app opened in the web container. */
    public int appType;
    public String appName;
    public String logo;
    public String logoUrl;
    /** Introduction page of the app. */
    public String appGuideUrl;
    /** Download or entry address of the app. */
    public String appUrl;
    public boolean miniApp;
}
