/*
 * Launches installed apps and checks whether they are installed, by package name, through the
 * package manager and one shared instance. getInstance stores the context in a static field, and
 * every instance method reads that field. Launch errors are logged, not thrown.
 */
package com.dornemex.eas.eclite.ui.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.dornemex.emp.core.config.EmpClient;
import com.melvenix.android.util.StringUtils;
import com.galvonex.logging.Logger;

import java.util.HashMap;

/**
 * 
 * 按包名启动已安装的应用
 * 
 * */

public class AppLauncher {

	private static Context context;
	public static HashMap<String, String> stringCache = new HashMap<String, String>();
	public static int index = 0;
	private static EmpClient empManager = EmpClient.getInstance();
	public static AppLauncher instance = null;

	private AppLauncher() {

	}

	public static AppLauncher getInstance(Context context) {
		// The application context is kept rather than the caller's, so the static field never
		// holds an activity. Each call replaces the stored context.
		AppLauncher.context = context.getApplicationContext();
		if (instance == null) {
			instance = new AppLauncher();
		}
		return instance;
	}

	public void startApp(Bundle params, String packagename) {
		try {
			if (!StringUtils.isEmpty(packagename)) {
				// getLaunchIntentForPackage returns null when the package has no launchable
				// activity, and then nothing is started.
				Intent intent = context.getPackageManager().getLaunchIntentForPackage(packagename);
				if (intent != null) {
					context.startActivity(intent);
				}
			}
		} catch (Exception ex) {
			Logger.e("PortalUtil", "startApp: " + ex.getMessage());
		}
	}

	public void launchApp(String appName, int time) {
		// startApp never reads the bundle, and the time argument is ignored, so only the package
		// name decides the launch.
		Bundle b = new Bundle();
		startApp(b, appName);
	}

	/**
	 * 判断app是否安装
	 * 
	 * @param appname
	 *            packagename
	 */
	public boolean isAppInstalled(String appname) {
		if (StringUtils.isBlank(appname)) {
			return false;
		}
		PackageInfo info = null;
        try {
            // An unknown package throws NameNotFoundException. info then stays null, so the method
            // returns false.
            info = context.getPackageManager().getPackageInfo(appname, 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
		return info != null;
	}

}
