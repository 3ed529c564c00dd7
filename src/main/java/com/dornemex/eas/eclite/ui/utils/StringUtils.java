package com.dornemex.eas.eclite.ui.utils;

import java.text.DecimalFormat;

/**
 * String checks of the EAS screens.
 */
public class StringUtils {

	/** Null, empty or only white space. */
	public static boolean isBlank(String s) {
		return s == null || s.trim().length() == 0;
	}

	/** Blank, or the text "null" that the server writes for a missing value. */
	public static boolean isStickBlank(String s) {
		return isBlank(s) || "null".equalsIgnoreCase(s.trim());
	}

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static boolean hasText(String s) {
		return !isBlank(s);
	}

	/** A byte count (as text) shown as B, K, M or G; non-numbers are returned as they are. */
	public static String getFileSize(String bytes) {
		if (isBlank(bytes)) {
			return "";
		}
		double size;
		try {
			size = Double.parseDouble(bytes.trim());
		} catch (NumberFormatException e) {
			return bytes;
		}
		DecimalFormat df = new DecimalFormat("0.##");
		if (size < 1024) {
			return df.format(size) + "B";
		} else if (size < 1024 * 1024) {
			return df.format(size / 1024) + "K";
		} else if (size < 1024L * 1024 * 1024) {
			return df.format(size / (1024 * 1024)) + "M";
		}
		return df.format(size / (1024L * 1024 * 1024)) + "G";
	}
}
