package com.dornemex.emp.core.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.dornemex.eas.eclite.ui.EContactApplication;

/**
 * The EMP settings of the signed-in session: account and session keys, the user name, the
 * workbench's app list versions and any named flag. Values scoped to a user are stored under
 * "&lt;scope&gt;_&lt;key&gt;" (an empty scope is app-wide).
 */
public class AppConfigManager {

	private static final String NAME = "emp_app_config";

	static final String KEY_OPEN_TOKEN = "openToken";
	static final String KEY_PASSWORD = "password";
	static final String KEY_OPEN_ID = "openId";
	static final String KEY_USER_ID = "userId";
	static final String KEY_EID = "eid";
	static final String KEY_EID_DATA = "login_eid_data";
	static final String KEY_ACCOUNT = "account";
	static final String KEY_USER_NAME = "userName";
	static final String KEY_SESSION_KEY = "sessionKey";
	static final String KEY_NETWORK_ID = "networkId";
	static final String KEY_RESTRICTED = "restrictedFlag";

	private static AppConfigManager instance;

	public static synchronized AppConfigManager getInstance() {
		if (instance == null) {
			instance = new AppConfigManager();
		}
		return instance;
	}

	protected SharedPreferences sp() {
		return EContactApplication.getInstance().getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	private static String scoped(String scope, String key) {
		return scope == null || scope.length() == 0 ? key : scope + "_" + key;
	}

	public String getString(String key) {
		return sp().getString(key, "");
	}

	public void putString(String key, String value) {
		sp().edit().putString(key, value).apply();
	}

	public boolean getBoolean(String key, boolean def) {
		return sp().getBoolean(key, def);
	}

	public void putBoolean(String scope, String key, boolean value) {
		sp().edit().putBoolean(scoped(scope, key), value).apply();
	}

	public long getLong(String scope, String key) {
		return sp().getLong(scoped(scope, key), 0);
	}

	public void putLong(String scope, String key, long value) {
		sp().edit().putLong(scoped(scope, key), value).apply();
	}

	/** Forgets every setting (sign-out). */
	public void clear() {
		sp().edit().clear().apply();
	}

	public String getOpenToken() {
		return getString(KEY_OPEN_TOKEN);
	}

	public void setOpenToken(String token) {
		putString(KEY_OPEN_TOKEN, token);
	}

	public String getUserName() {
		return getString(KEY_USER_NAME);
	}

	public void setUserName(String userName) {
		putString(KEY_USER_NAME, userName);
	}

	/** A password is kept only where the user chose to save it. */
	public boolean isSavePassword() {
		return getString(KEY_PASSWORD).length() > 0;
	}

	public String getSessionKey() {
		return getString(KEY_SESSION_KEY);
	}

	public void setSessionKey(String sessionKey) {
		putString(KEY_SESSION_KEY, sessionKey);
	}

	public String getNetworkId() {
		return getString(KEY_NETWORK_ID);
	}

	/** The key of the signed-in account: its company (eid) and user. */
	public String getAccountKey() {
		return getString(KEY_EID) + "_" + getString(KEY_USER_ID);
	}

	/** The key under which the workbench layout of this account is kept. */
	public String getAppLayoutKey() {
		return getAccountKey() + "_app_layout";
	}

	/** Where downloaded H5 app packages of this account are kept. */
	public String getAppPath() {
		return EContactApplication.getInstance().getFilesDir().getPath() + "/apps/" + getAccountKey();
	}

	public String getAppListVersion() {
		return getString(scoped(getAccountKey(), "appListVersion"));
	}

	public void setAppListVersion(String version) {
		putString(scoped(getAccountKey(), "appListVersion"), version);
	}

	public long getCustAppListVersion() {
		return getLong(getAccountKey(), "custAppListVersion");
	}

	public void setCustAppListVersion(long version) {
		putLong(getAccountKey(), "custAppListVersion", version);
	}

	/** "1" where members may invite colleagues. */
	public String getInviteFlag() {
		return getString(scoped(getAccountKey(), "inviteFlag"));
	}

	public void setInviteFlag(String flag) {
		putString(scoped(getAccountKey(), "inviteFlag"), flag);
	}

	/** The stored configuration value (reset when the store is upgraded). */
	public void setValue(String value) {
		putString("configValue", value);
	}
}
