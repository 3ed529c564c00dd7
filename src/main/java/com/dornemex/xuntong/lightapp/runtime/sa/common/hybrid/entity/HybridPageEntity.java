package com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.entity;

/** The package of a hybrid app that the device knows: which app, and its version (0 when unknown). */
public class HybridPageEntity {

    private final String appId;
    private final int version;

    public HybridPageEntity(String appId, int version) {
        this.appId = appId;
        this.version = version;
    }

    public String getAppId() {
        return appId;
    }

    public int getVersion() {
        return version;
    }
}
