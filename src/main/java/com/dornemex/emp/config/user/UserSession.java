package com.dornemex.emp.config.user;

/**
 * The name some callers give com.dornemex.emp.common.config.UserConfig; see there.
 */
public class UserSession extends com.dornemex.emp.common.config.UserConfig {

	private static UserSession instance;

	public static synchronized UserSession getInstance() {
		if (instance == null) {
			instance = new UserSession();
		}
		return instance;
	}
}
