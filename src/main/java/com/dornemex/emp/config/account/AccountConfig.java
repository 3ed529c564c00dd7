package com.dornemex.emp.config.account;

/**
 * The name some callers give com.dornemex.emp.common.config.AccountConfig; see there.
 */
public class AccountConfig extends com.dornemex.emp.common.config.AccountConfig {

	private static AccountConfig instance;

	public static synchronized AccountConfig getInstance() {
		if (instance == null) {
			instance = new AccountConfig();
		}
		return instance;
	}
}
