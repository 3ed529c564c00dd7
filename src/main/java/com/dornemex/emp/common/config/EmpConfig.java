package com.dornemex.emp.common.config;

/**
 * The name some callers give com.dornemex.emp.core.config.AppConfigManager; see there.
 */
public class EmpConfig extends com.dornemex.emp.core.config.AppConfigManager {

	private static EmpConfig instance;

	public static synchronized EmpConfig getInstance() {
		if (instance == null) {
			instance = new EmpConfig();
		}
		return instance;
	}
}
