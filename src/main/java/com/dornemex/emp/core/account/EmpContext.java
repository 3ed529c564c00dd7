package com.dornemex.emp.core.account;

/**
 * The name some callers give com.dornemex.emp.common.config.UserConfig; see there.
 */
public class EmpContext extends com.dornemex.emp.common.config.UserConfig {

	private static EmpContext instance;

	public static synchronized EmpContext getInstance() {
		if (instance == null) {
			instance = new EmpContext();
		}
		return instance;
	}
}
