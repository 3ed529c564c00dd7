package com.dornemex.eas.eclite.ui.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * State of the Baidu push channel (whether the device is bound and its tags are set), kept in
 * preferences as the push receiver reports it, and a look at another app's push client for the
 * bug finder screen.
 */
public class BaiduPushUtils {

	private static final String PREFS = "baidu_push";
	private static final String KEY_BIND = "bind";
	private static final String KEY_TAG = "tag";

	public static void setBind(Context context, boolean bind) {
		prefs(context).edit().putBoolean(KEY_BIND, bind).apply();
	}

	public static void setTag(Context context, boolean tag) {
		prefs(context).edit().putBoolean(KEY_TAG, tag).apply();
	}

	/** Shows what the package manager knows of the app packageName (its version and install time). */
	public static void dumpClientInfo(Activity activity, String packageName) {
		StringBuilder info = new StringBuilder(packageName);
		try {
			PackageInfo pi = activity.getPackageManager().getPackageInfo(packageName, 0);
			info.append("\nversionName: ").append(pi.versionName)
					.append("\nversionCode: ").append(pi.versionCode)
					.append("\nfirstInstallTime: ").append(pi.firstInstallTime)
					.append("\nlastUpdateTime: ").append(pi.lastUpdateTime);
		} catch (PackageManager.NameNotFoundException e) {
			info.append("\nnot installed");
		}
		new AlertDialog.Builder(activity).setMessage(info).setPositiveButton(android.R.string.ok, null).show();
	}

	private static SharedPreferences prefs(Context context) {
		return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
