package com.dornemex.emp.base.config;

/**
 * The name some callers give com.dornemex.emp.core.config.AppConfigManager; see there.
 */
public class AppConfigManager extends com.dornemex.emp.core.config.AppConfigManager {

	private static AppConfigManager instance;

	public static synchronized AppConfigManager getInstance() {
		if (instance == null) {
			instance = new AppConfigManager();
		}
		return instance;
	}
}
