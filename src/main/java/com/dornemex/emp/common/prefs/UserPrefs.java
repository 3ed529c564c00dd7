package com.dornemex.emp.common.prefs;

/**
 * The name some callers give com.dornemex.emp.data.prefs.AppPrefs; see there.
 */
public class UserPrefs extends com.dornemex.emp.data.prefs.AppPrefs {

	private static UserPrefs instance;

	public static synchronized UserPrefs getInstance() {
		if (instance == null) {
			instance = new UserPrefs();
		}
		return instance;
	}
}
