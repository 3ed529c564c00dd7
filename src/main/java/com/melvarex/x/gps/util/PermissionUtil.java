package com.melvarex.x.gps.util;

import android.content.Context;
import android.content.pm.PackageManager;

/** Whether the app holds permissions. */
public final class PermissionUtil {

    private PermissionUtil() {
    }

    public static boolean hasPermissions(Context context, String[] permissions) {
        if (permissions == null) {
            return true;
        }
        for (String permission : permissions) {
            if (context.checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
