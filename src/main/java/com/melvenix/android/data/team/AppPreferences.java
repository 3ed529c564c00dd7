package com.melvenix.android.data.team;

import com.melvenix.android.util.PreferenceHelper;

/**
 * Preferences of the app at two scopes: the whole app (with the settings of the current company)
 * and the signed-in user. The user's file is chosen from the id UserPrefs keeps, so it follows a
 * change of user.
 */
public class AppPreferences {

    private static final String APP_FILE = "melvenix_app_prefs";
    private static final PreferenceHelper app = new PreferenceHelper(APP_FILE);
    /** The file where UserPrefs keeps the signed-in user's ids. */
    private static final PreferenceHelper user = new PreferenceHelper("melvenix_user");

    public static PreferenceHelper getInstance() {
        return app;
    }

    public static PreferenceHelper getAppInstance() {
        return app;
    }

    public static PreferenceHelper getPrefs() {
        return app;
    }

    public static PreferenceHelper getUserInstance() {
        return new PreferenceHelper(APP_FILE + "_u_" + user.getStringValue("wbUserId", ""));
    }

    /**
     * The company settings the server hands out (ParamsProcessor writes them on each sync of the
     * current company); its readers (CallMeetingHub) read them through getInstance(), the same file.
     */
    public static PreferenceHelper getCompanyPrefs() {
        return app;
    }
}
