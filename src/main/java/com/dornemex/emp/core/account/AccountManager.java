package com.dornemex.emp.core.account;

/**
 * The name some callers give com.dornemex.emp.common.config.AccountConfig; see there.
 */
public class AccountManager extends com.dornemex.emp.common.config.AccountConfig {

	private static AccountManager instance;

	public static synchronized AccountManager getInstance() {
		if (instance == null) {
			instance = new AccountManager();
		}
		return instance;
	}
}
