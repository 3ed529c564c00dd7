package com.dornemex.emp.data.app;

import com.dornemex.emp.core.config.AppConfigManager;

/**
 * Which version of the app's update package has been downloaded, by update type.
 */
public class AppStatusHelper {

	private static AppStatusHelper instance;

	public static synchronized AppStatusHelper getInstance() {
		if (instance == null) {
			instance = new AppStatusHelper();
		}
		return instance;
	}

	public String getDownloadedVersion(String updateType) {
		return AppConfigManager.getInstance().getString("downloaded_version_" + updateType);
	}

	public void setDownloadedVersion(String updateType, String version) {
		AppConfigManager.getInstance().putString("downloaded_version_" + updateType, version);
	}
}
