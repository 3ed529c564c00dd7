package com.dornemex.emp.core.client;

/**
 * The name some callers give com.dornemex.emp.core.config.EmpClient; see there.
 */
public class EmpClient extends com.dornemex.emp.core.config.EmpClient {

	private static EmpClient instance;

	public static synchronized EmpClient getInstance() {
		if (instance == null) {
			instance = new EmpClient();
		}
		return instance;
	}
}
