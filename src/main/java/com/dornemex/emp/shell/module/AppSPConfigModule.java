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

	/**
	 * The push message that arrived while the app was closed, to open on start: its fields (a JSON
	 * object as stored by setPushMsg), or null when none is kept.
	 */
	public java.util.HashMap<String, String> getPushMsg() {
		String msg = store().getString(KEY_PUSH_MSG);
		if (msg == null || msg.isEmpty()) {
			return null;
		}
		try {
			org.json.JSONObject json = new org.json.JSONObject(msg);
			java.util.HashMap<String, String> map = new java.util.HashMap<>();
			for (java.util.Iterator<String> keys = json.keys(); keys.hasNext(); ) {
				String key = keys.next();
				map.put(key, json.optString(key));
			}
			return map;
		} catch (org.json.JSONException e) {
			return null;
		}
	}

	public void setPushMsg(String msg) {
		store().putString(KEY_PUSH_MSG, msg);
	}

	public void clearPushMsg() {
		store().putString(KEY_PUSH_MSG, "");
	}
}
