package com.dornemex.emp.config.prefs;

/**
 * The name some callers give com.dornemex.emp.data.prefs.AppPrefs; see there.
 */
public class AppPrefs extends com.dornemex.emp.data.prefs.AppPrefs {

	private static AppPrefs instance;

	public static synchronized AppPrefs getInstance() {
		if (instance == null) {
			instance = new AppPrefs();
		}
		return instance;
	}
}
