package com.dortarex.emm.Tools;

/**
 * Log lines of the device-management code: a tag, a label and, where given, the value logged
 * under it.
 */
public class Log {

	private static String line(String label, String value) {
		return value == null ? String.valueOf(label) : label + ": " + value;
	}

	public static void v(String tag, String label) {
		android.util.Log.v(tag, String.valueOf(label));
	}

	public static void v(String tag, String label, String value) {
		android.util.Log.v(tag, line(label, value));
	}

	public static void d(String tag, String label) {
		android.util.Log.d(tag, String.valueOf(label));
	}

	public static void d(String tag, String label, String value) {
		android.util.Log.d(tag, line(label, value));
	}

	public static void i(String tag, String label) {
		android.util.Log.i(tag, String.valueOf(label));
	}

	public static void i(String tag, String label, String value) {
		android.util.Log.i(tag, line(label, value));
	}

	public static void w(String tag, String label) {
		android.util.Log.w(tag, String.valueOf(label));
	}

	public static void w(String tag, String label, String value) {
		android.util.Log.w(tag, line(label, value));
	}

	public static void e(String tag, String label) {
		android.util.Log.e(tag, String.valueOf(label));
	}

	public static void e(String tag, String label, String value) {
		android.util.Log.e(tag, line(label, value));
	}
}
