package com.galvonex.navigatorlib.permissionguide;

/**
 * The phone the permission guide is written for: its maker, model and system version, which pick
 * the settings pages the guide points at.
 */
public class PermissionPhoneBean {
    public final String manufacturer;
    public final String model;
    public final int sdkInt;

    public PermissionPhoneBean(String manufacturer, String model, int sdkInt) {
        this.manufacturer = manufacturer;
        this.model = model;
        this.sdkInt = sdkInt;
    }
}
