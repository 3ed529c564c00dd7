package com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.entity;

/**
 * One light app's hybrid switch: whether it is on, and where its pages load from.
 */
public class SettingEntity {

    private String appId;
    private boolean enable;
    private String loadPath;

    public String getAppId() {
        return appId;
    }

    public boolean isEnable() {
        return enable;
    }

    public String getLoadPath() {
        return loadPath;
    }
}
