package com.dornemex.emp.common.config;

import com.dornemex.emp.core.config.AppConfigManager;

/**
 * The signed-in user's ids and token.
 */
public class UserConfig {

	private static UserConfig instance;

	public static synchronized UserConfig getInstance() {
		if (instance == null) {
			instance = new UserConfig();
		}
		return instance;
	}

	public String getOpenId() {
		return AppConfigManager.getInstance().getString("openId");
	}

	public String getOpenToken() {
		return AppConfigManager.getInstance().getOpenToken();
	}

	public String getUserId() {
		return AppConfigManager.getInstance().getString("userId");
	}

	/** The company (eid) of the session. */
	public String getCompanyId() {
		return AppConfigManager.getInstance().getString("eid");
	}

	public String getAccount() {
		return AppConfigManager.getInstance().getString("account");
	}

	public void setToken(String token) {
		AppConfigManager.getInstance().setOpenToken(token);
	}

	public void setEidData(String eidData) {
		AppConfigManager.getInstance().putString("login_eid_data", eidData);
	}
}
