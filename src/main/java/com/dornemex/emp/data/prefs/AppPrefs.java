package com.dornemex.emp.data.prefs;

import com.dornemex.emp.core.config.AppConfigManager;

/**
 * App-wide values of the EMP layer (push settings, device token, login name ...).
 */
public class AppPrefs {

	private static AppPrefs instance;

	public static synchronized AppPrefs getInstance() {
		if (instance == null) {
			instance = new AppPrefs();
		}
		return instance;
	}

	public String getString(String key) {
		return AppConfigManager.getInstance().getString(key);
	}

	public void putString(String key, String value) {
		AppConfigManager.getInstance().putString(key, value);
	}

	public long getLong(String key) {
		return AppConfigManager.getInstance().getLong("", key);
	}

	public void putLong(String key, long value) {
		AppConfigManager.getInstance().putLong("", key, value);
	}

	public String getOpenToken() {
		return AppConfigManager.getInstance().getOpenToken();
	}

	public String getUserId() {
		return AppConfigManager.getInstance().getString("userId");
	}
}
