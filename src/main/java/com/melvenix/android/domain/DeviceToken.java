package com.melvenix.android.domain;

/** The phone's push registration as the older API stores it: the token, what a push may do, the app build. */
public class DeviceToken {

    private final String appDeviceToken;
    private final boolean alert;
    private final boolean sound;
    private final boolean badge;
    private final String appVersion;
    private final String appBuildno;
    private final boolean product;

    public DeviceToken(String appDeviceToken, boolean alert, boolean sound, boolean badge, String appVersion,
                       String appBuildno, boolean product) {
        this.appDeviceToken = appDeviceToken;
        this.alert = alert;
        this.sound = sound;
        this.badge = badge;
        this.appVersion = appVersion;
        this.appBuildno = appBuildno;
        this.product = product;
    }

    public String getAppDeviceToken() {
        return appDeviceToken;
    }

    public boolean getAlert() {
        return alert;
    }

    public boolean getSound() {
        return sound;
    }

    public boolean getBadge() {
        return badge;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getAppBuildno() {
        return appBuildno;
    }

    /** True for the release app (as opposed to a test build). */
    public boolean getProduct() {
        return product;
    }
}
