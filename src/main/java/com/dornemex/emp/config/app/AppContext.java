package com.dornemex.emp.config.app;

/**
 * The name some callers give com.dornemex.emp.base.app.AppContext; see there.
 */
public class AppContext extends com.dornemex.emp.base.app.AppContext {

	private static AppContext instance;

	public static synchronized AppContext getInstance() {
		if (instance == null) {
			instance = new AppContext();
		}
		return instance;
	}
}
