package com.melvenix.android.data.team;

import com.dornemex.eas.eclite.model.Me;

/** Banners (ads) the user closed: a closed one stays away for this user, by its key. */
public final class AdPrefs {

    private AdPrefs() {
    }

    private static String key(String adKey) {
        return Me.get().id + "ad_closed_" + adKey;
    }

    public static boolean isAdClosed(String adKey) {
        return UserPrefs.getPrefs().getBooleanValue(key(adKey), false);
    }

    public static void setAdClosed(String adKey, boolean closed) {
        UserPrefs.getPrefs().putBoolean(key(adKey), closed);
    }
}
