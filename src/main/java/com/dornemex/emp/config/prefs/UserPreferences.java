package com.dornemex.emp.config.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.dornemex.eas.eclite.ui.EContactApplication;

/**
 * Preferences of the signed-in user (profile fields cached by Me and the like).
 */
public class UserPreferences {

	private static final String NAME = "xt_user_preferences";
	private static UserPreferences instance;

	public static synchronized UserPreferences getInstance() {
		if (instance == null) {
			instance = new UserPreferences();
		}
		return instance;
	}

	private SharedPreferences sp() {
		return EContactApplication.getInstance().getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public String getString(String key) {
		return sp().getString(key, "");
	}

	public void putString(String key, String value) {
		sp().edit().putString(key, value).apply();
	}

	public int getInt(String key) {
		return sp().getInt(key, 0);
	}

	public void putInt(String key, int value) {
		sp().edit().putInt(key, value).apply();
	}

	public void clear() {
		sp().edit().clear().apply();
	}
}
