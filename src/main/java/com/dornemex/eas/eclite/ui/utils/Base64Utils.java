package com.dornemex.eas.eclite.ui.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Base64 without line breaks.
 */
public class Base64Utils {

	public static String encode(byte[] data) {
		if (data == null) {
			return null;
		}
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	public static byte[] decode(String s) {
		if (s == null) {
			return null;
		}
		return Base64.decode(s.getBytes(StandardCharsets.UTF_8), Base64.DEFAULT);
	}
}
