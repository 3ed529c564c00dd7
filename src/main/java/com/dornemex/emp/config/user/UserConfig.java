package com.dornemex.emp.config.user;

/**
 * The name some callers give com.dornemex.emp.common.config.UserConfig; see there.
 */
public class UserConfig extends com.dornemex.emp.common.config.UserConfig {

	private static UserConfig instance;

	public static synchronized UserConfig getInstance() {
		if (instance == null) {
			instance = new UserConfig();
		}
		return instance;
	}
}
