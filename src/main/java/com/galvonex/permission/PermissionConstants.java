package com.galvonex.permission;

import android.Manifest;

/**
 * The permission groups the app asks for together.
 */
public final class PermissionConstants {

    public static final String[] STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    public static final String[] LOCATION = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
    };

    public static final String[] LOCATION_PERMISSION = LOCATION;

    public static final String[] LOCATION_PERMISSIONS = LOCATION;

    public static final String[] CAMERA_PERMISSION = {Manifest.permission.CAMERA};

    private PermissionConstants() {
    }
}
