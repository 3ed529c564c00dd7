package com.dortarex.emm.Tools;

/**
 * Small helpers of the device-management code.
 */
public class Utils {

	/** The log tag of a class: its simple name. */
	public static String getTag(Class<?> cls) {
		return cls.getSimpleName();
	}
}
