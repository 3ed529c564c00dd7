package com.dornemex.emp.data.prefs;

/**
 * The name some callers give com.dornemex.emp.common.config.UserConfig; see there.
 */
public class SessionPrefs extends com.dornemex.emp.common.config.UserConfig {

	private static SessionPrefs instance;

	public static synchronized SessionPrefs getInstance() {
		if (instance == null) {
			instance = new SessionPrefs();
		}
		return instance;
	}
}
