package com.dornemex.emp.base.app;

import com.dornemex.emp.core.config.AppConfigManager;

/**
 * The EMP context of the running session: the open token and the named values stored with it.
 */
public class AppContext {

	private static AppContext instance;

	public static synchronized AppContext getInstance() {
		if (instance == null) {
			instance = new AppContext();
		}
		return instance;
	}

	public String getOpenToken() {
		return AppConfigManager.getInstance().getOpenToken();
	}

	public String getString(String key) {
		return AppConfigManager.getInstance().getString(key);
	}

	public void putString(String key, String value) {
		AppConfigManager.getInstance().putString(key, value);
	}
}
