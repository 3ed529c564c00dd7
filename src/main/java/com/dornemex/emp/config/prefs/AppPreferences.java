package com.dornemex.emp.config.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.dornemex.eas.eclite.ui.EContactApplication;

/**
 * Application-wide switches the server hands out (not tied to one user).
 */
public class AppPreferences {

	private static final String NAME = "xt_app_preferences";
	private static final String KEY_FREE_CALL_FLAG = "free_call_flag";
	private static AppPreferences instance;

	public static synchronized AppPreferences getInstance() {
		if (instance == null) {
			instance = new AppPreferences();
		}
		return instance;
	}

	private SharedPreferences sp() {
		return EContactApplication.getInstance().getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	/** "1" where free calls are open to this company. */
	public String getFreeCallFlag() {
		return sp().getString(KEY_FREE_CALL_FLAG, "");
	}

	public void setFreeCallFlag(String flag) {
		sp().edit().putString(KEY_FREE_CALL_FLAG, flag).apply();
	}
}
