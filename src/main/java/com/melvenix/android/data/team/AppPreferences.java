package com.melvenix.android.data.team;

import com.melvenix.android.util.PreferenceHelper;

/**
 * Preferences of the app at three scopes: the whole app, the signed-in user, and the user's
 * company (network). The user and company files are chosen from the ids UserPrefs keeps, so they
 * follow a change of user or company.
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

    public static PreferenceHelper getCompanyPrefs() {
        return new PreferenceHelper(APP_FILE + "_c_" + user.getString("networkId"));
    }
}
