package com.melvenix.android.ui.homemain;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.PowerManager;
import android.provider.Settings;

/**
 * Messages and meeting calls arrive late when the system puts the app to sleep. When the app is not
 * exempt from battery optimisation, the home sends the user to the system's list once (or again when
 * forced) to exempt it.
 */
public final class BatteryOptimizeHelper {

    private static final String PREFS = "battery_optimize";
    private static final String KEY_ASKED = "asked";

    private BatteryOptimizeHelper() {
    }

    /** Returns true when the system's settings were opened. */
    public static boolean checkBatteryOptimization(Activity activity, boolean force) {
        PowerManager power = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
        if (power == null || power.isIgnoringBatteryOptimizations(activity.getPackageName())) {
            return false;
        }
        SharedPreferences prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (!force && prefs.getBoolean(KEY_ASKED, false)) {
            return false;
        }
        prefs.edit().putBoolean(KEY_ASKED, true).apply();
        try {
            activity.startActivity(new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS));
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
