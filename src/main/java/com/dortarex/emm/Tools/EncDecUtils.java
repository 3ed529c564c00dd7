package com.dortarex.emm.Tools;

import android.util.Base64;

/**
 * Decoding of the enrollment payloads.
 */
public class EncDecUtils {

	public static byte[] decBase64(String text) {
		return Base64.decode(text, Base64.DEFAULT);
	}
}
