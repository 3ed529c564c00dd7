package com.dornemex.emp.core.config;

/**
 * The name some callers give com.dornemex.emp.common.config.UserConfig; see there.
 */
public class EmpSession extends com.dornemex.emp.common.config.UserConfig {

	private static EmpSession instance;

	public static synchronized EmpSession getInstance() {
		if (instance == null) {
			instance = new EmpSession();
		}
		return instance;
	}
}
