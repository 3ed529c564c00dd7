package com.dornemex.emp.core.config;

/**
 * The name some callers give com.dornemex.emp.data.prefs.AppPrefs; see there.
 */
public class EmpStorage extends com.dornemex.emp.data.prefs.AppPrefs {

	private static EmpStorage instance;

	public static synchronized EmpStorage getInstance() {
		if (instance == null) {
			instance = new EmpStorage();
		}
		return instance;
	}
}
