package com.melvenix.android.data.prefs;

import com.melvenix.android.util.PreferenceHelper;

/** One-time tips: each key is shown until it is marked shown (for this install). */
public final class TipsPrefs {

    private static final PreferenceHelper prefs = new PreferenceHelper("melvenix_tips");

    private TipsPrefs() {
    }

    public static boolean shouldShow(String key) {
        return !prefs.getBooleanValue("shown_" + key, false);
    }

    public static void markShown(String key) {
        prefs.putBoolean("shown_" + key, true);
    }
}
