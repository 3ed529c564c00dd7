package com.dornemex.emp.shell.module;

import com.dornemex.emp.core.config.AppConfigManager;

/**
 * App-wide values of the EMP shell (not tied to a tenant): the last tenant signed in to, the open
 * token, the pending push message and named flags. They live in the EMP settings store.
 */
public class AppSPConfigModule {

	private static final String KEY_LAST_CUST3GNO = "lastCust3gNo";
	private static final String KEY_PUSH_MSG = "pushMsg";
	private static AppSPConfigModule instance;

	public static synchronized AppSPConfigModule getInstance() {
		if (instance == null) {
			instance = new AppSPConfigModule();
		}
		return instance;
	}

	private AppConfigManager store() {
		return AppConfigManager.getInstance();
	}

	public String fetchString(String key) {
		return store().getString(key);
	}

	public void putString(String key, String value) {
		store().putString(key, value);
	}

	public boolean fetchBoolean(String key, boolean def) {
		return store().getBoolean(key, def);
	}

	public void putBoolean(String key, boolean value) {
		store().putBoolean("", key, value);
	}

	public String getLastCust3gNo() {
		return store().getString(KEY_LAST_CUST3GNO);
	}

	public void setLastCust3gNo(String cust3gNo) {
		store().putString(KEY_LAST_CUST3GNO, cust3gNo);
	}

	/** The push message that arrived while the app was closed, to open on start. */
	public String getPushMsg() {
		return store().getString(KEY_PUSH_MSG);
	}

	public void setPushMsg(String msg) {
		store().putString(KEY_PUSH_MSG, msg);
	}

	public void clearPushMsg() {
		store().putString(KEY_PUSH_MSG, "");
	}
}
