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

    /** 0 until the user has pressed the old check-in button once: the check-in screen shows its first-use note. */
    public static int getIsFirstSign() {
        return prefs.getIntValue("is_first_sign", 0);
    }

    public static void setIsFirstSign(int isFirstSign) {
        prefs.putInt("is_first_sign", isFirstSign);
    }

    /** Per network: 0 until the first check-in there has been recorded, then 1. */
    public static int getIs_sign_show_dialog(String network) {
        return prefs.getIntValue("is_sign_show_dialog_" + network, 0);
    }

    public static void setIs_sign_show_dialog(String network, int isShow) {
        prefs.putInt("is_sign_show_dialog_" + network, isShow);
    }

    /** The messages notified since the app was last opened, for the icon badge. */
    public static long getMsgUnreadCount() {
        return prefs.getLongValue("msg_unread_count", 0);
    }

    public static void setMsgUnreadCount(long count) {
        prefs.putLong("msg_unread_count", count);
    }
}
