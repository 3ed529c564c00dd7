package com.melvenix.android.util;

/** What a photo's watermark shows: who took it, when, and where. */
public class WatermarkInfo {

    private final String userName;
    private final String time;
    private final String address;

    public WatermarkInfo(String userName, String time, String address) {
        this.userName = userName;
        this.time = time;
        this.address = address;
    }

    public String getUserName() {
        return userName;
    }

    public String getTime() {
        return time;
    }

    public String getAddress() {
        return address;
    }
}
