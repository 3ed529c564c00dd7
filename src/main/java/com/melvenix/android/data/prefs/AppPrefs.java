package com.melvenix.android.data.prefs;

import com.melvenix.android.util.PreferenceHelper;

/** App-wide flags of the older screens, kept for this install. */
public final class AppPrefs {

    private static final PreferenceHelper prefs = new PreferenceHelper("melvenix_app");

    private AppPrefs() {
    }

    /** True until the tip about collecting a colleague has been shown once. */
    public static boolean isNeedShowCollectUserTips() {
        return prefs.getBooleanValue("need_show_collect_user_tips", true);
    }

    public static void setisNeedShowCollectUserTips(boolean need) {
        prefs.putBoolean("need_show_collect_user_tips", need);
    }
}
