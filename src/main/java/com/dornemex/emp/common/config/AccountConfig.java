package com.dornemex.emp.common.config;

import com.dornemex.emp.core.config.AppConfigManager;

/**
 * The signed-in account's credentials: open token, saved password and the restricted flag the
 * server sets on accounts with limited rights.
 */
public class AccountConfig {

	private static AccountConfig instance;

	public static synchronized AccountConfig getInstance() {
		if (instance == null) {
			instance = new AccountConfig();
		}
		return instance;
	}

	public String getOpenToken() {
		return AppConfigManager.getInstance().getOpenToken();
	}

	public String getPassword() {
		return AppConfigManager.getInstance().getString("password");
	}

	public void setPassword(String password) {
		AppConfigManager.getInstance().putString("password", password);
	}

	public String getRestrictedFlag() {
		return AppConfigManager.getInstance().getString("restrictedFlag");
	}
}
