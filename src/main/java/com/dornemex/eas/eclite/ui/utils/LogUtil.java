package com.dornemex.eas.eclite.ui.utils;

import android.util.Log;

/**
 * Log lines of the EAS screens, under tag "eclite" where no tag is given.
 */
public class LogUtil {

	private static final String DEFAULT_TAG = "eclite";

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void e(String msg) {
		Log.e(DEFAULT_TAG, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg, Throwable e) {
		Log.e(tag, String.valueOf(msg), e);
	}
}
