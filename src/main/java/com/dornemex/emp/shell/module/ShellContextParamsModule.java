package com.dornemex.emp.shell.module;

import com.dornemex.emp.core.config.AppConfigManager;

/**
 * The shell's current context: tenant (cust3gNo), user name and password of the session, the
 * client id, push registration and local parameters handed to embedded apps.
 */
public class ShellContextParamsModule {

	private static final String DEFAULT_APP_CLIENT_ID = "10201";
	private static ShellContextParamsModule instance;

	public static synchronized ShellContextParamsModule getInstance() {
		if (instance == null) {
			instance = new ShellContextParamsModule();
		}
		return instance;
	}

	private AppConfigManager store() {
		return AppConfigManager.getInstance();
	}

	public String getCurCust3gNo() {
		return AppSPConfigModule.getInstance().getLastCust3gNo();
	}

	public void setCurCustNo(String cust3gNo) {
		AppSPConfigModule.getInstance().setLastCust3gNo(cust3gNo);
	}

	public String getCurUserName() {
		return store().getString("shell_curUserName");
	}

	public void setCurUserName(String userName) {
		store().putString("shell_curUserName", userName);
	}

	public String getCurPassword() {
		return store().getString("shell_curPassword");
	}

	public void setCurPassword(String password) {
		store().putString("shell_curPassword", password);
	}

	/** The client id of this build (it also names the app's URL scheme, emp&lt;id&gt;://). */
	public String getAppClientID() {
		String id = store().getString("shell_appClientId");
		return id.length() == 0 ? DEFAULT_APP_CLIENT_ID : id;
	}

	/** How the contact screens are laid out; the tenant's setting. */
	public String getContactStyle() {
		return ShellSPConfigModule.getInstance().getContactStyle();
	}

	public void putLocalParam(String key, String value) {
		store().putString("shell_local_" + key, value);
	}

	public String getLocalParam(String key) {
		return store().getString("shell_local_" + key);
	}

	public void setBaiduPushAppId(String appId) {
		store().putString("shell_baiduPushAppId", appId);
	}

	public void setBaiduPushChannelId(String channelId) {
		store().putString("shell_baiduPushChannelId", channelId);
	}

	public void setDeviceToken(String token) {
		store().putString("shell_deviceToken", token);
	}

	public String getDeviceToken() {
		return store().getString("shell_deviceToken");
	}
}
