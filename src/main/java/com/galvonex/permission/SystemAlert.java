package com.galvonex.permission;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * The "draw over other apps" (system alert window) permission that floating meeting windows
 * need.
 */
public final class SystemAlert {

    private SystemAlert() {
    }

    /** Told whether the app may draw over other apps once the question is settled. */
    public abstract static class SystemAlertListener {
        /**
         * permit: the permission is held now; needCheck: the user was sent to the system's
         * settings to grant it (so it may be held when they come back).
         */
        public void onResult(boolean permit, boolean needCheck) {
        }
    }

    public static boolean isGranted(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }
}
