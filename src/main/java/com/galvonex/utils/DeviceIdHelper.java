package com.galvonex.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.galvonex.context.AppContextHolder;

import java.util.UUID;

/**
 * This installation's device id: made once (a random UUID) and kept in the app's preferences,
 * so it stays the same until the app's data is cleared.
 */
public final class DeviceIdHelper {

    private static final String PREFS = "device_id";
    private static final String KEY = "id";
    private static final DeviceIdHelper INSTANCE = new DeviceIdHelper();

    private String deviceId;

    private DeviceIdHelper() {
    }

    public static DeviceIdHelper getInstance() {
        return INSTANCE;
    }

    public synchronized String getDeviceId() {
        if (deviceId == null) {
            SharedPreferences prefs = AppContextHolder.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            deviceId = prefs.getString(KEY, null);
            if (deviceId == null) {
                deviceId = UUID.randomUUID().toString();
                prefs.edit().putString(KEY, deviceId).apply();
            }
        }
        return deviceId;
    }
}
