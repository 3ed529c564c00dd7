package com.dornemex.emp.core.config;

import com.galvonex.config.EnvConfig;

/**
 * The EMP client's connection: the open endpoint it talks to and the session token, and the keys
 * under which the signed-in user's caches are kept.
 */
public class EmpClient {

	private static final String KEY_OPEN_ENDPOINT = "openEndpoint";
	private static EmpClient instance;

	public static synchronized EmpClient getInstance() {
		if (instance == null) {
			instance = new EmpClient();
		}
		return instance;
	}

	private AppConfigManager config() {
		return AppConfigManager.getInstance();
	}

	/** The endpoint switchEnv set, else the server of the address setting (EnvConfig). */
	public String getOpenEndpoint() {
		String endpoint = config().getString(KEY_OPEN_ENDPOINT);
		return endpoint.isEmpty() ? EnvConfig.getServerUrl() : endpoint;
	}

	public void setOpenEndpoint(String endpoint) {
		config().putString(KEY_OPEN_ENDPOINT, endpoint);
	}

	public String getToken() {
		return config().getOpenToken();
	}

	public void setToken(String token) {
		config().setOpenToken(token);
	}

	/** Scope of the signed-in user's settings. */
	public String getCurrentUserKey() {
		return config().getAccountKey();
	}

	/** Scope of the signed-in user's cached data. */
	public String getCacheKey() {
		return "cache_" + config().getAccountKey();
	}
}
