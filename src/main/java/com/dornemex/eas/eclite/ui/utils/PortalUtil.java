package com.dornemex.eas.eclite.ui.utils;

import android.content.Context;
import android.os.Bundle;

/**
 * Installed third-party apps of the app center: whether one is installed, and starting it.
 * index is the tab the app center opens on next.
 */
public class PortalUtil {

	public static int index = 0;
	private static PortalUtil instance;
	private AppLauncher launcher;

	public static synchronized PortalUtil getInstance(Context context) {
		if (instance == null) {
			instance = new PortalUtil();
		}
		instance.launcher = AppLauncher.getInstance(context);
		return instance;
	}

	public boolean isAppInstalled(String packageName) {
		return launcher.isAppInstalled(packageName);
	}

	/** Starts the installed app of the package (appType tells native apps from others). */
	public void startActivity(String packageName, int appType) {
		launcher.startApp(new Bundle(), packageName);
	}
}
