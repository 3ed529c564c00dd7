package com.melvenix.android.config;

import android.content.Context;

/** The client's own settings file ("client_config"), kept apart from the user's and the team's. */
public final class ClientConfig {

    static final String PREFS_NAME = "client_config";

    private ClientConfig() {
    }

    /**
     * True when this build's settings hide the About screen's update check ("hideUpdateCheck"),
     * e.g. for a build whose updates come through a store; shown by default.
     */
    public static boolean isUpdateCheckHidden() {
        return com.galvonex.context.AppContextHolder.getApplication()
                .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean("hideUpdateCheck", false);
    }

    /** Drops every client setting, as on a full wipe of the app's data. */
    public static void reset(Context context) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().clear().apply();
    }
}
