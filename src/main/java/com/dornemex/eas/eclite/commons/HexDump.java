package com.dornemex.eas.eclite.commons;

/** Bytes as text for the log: each byte as two hex digits, separated by spaces. */
public class HexDump {

	private static final char[] DIGITS = "0123456789ABCDEF".toCharArray();

	public static String dumpHexString(byte[] bytes) {
		if (bytes == null) {
			return "";
		}
		StringBuilder out = new StringBuilder(bytes.length * 3);
		for (int i = 0; i < bytes.length; i++) {
			if (i > 0) {
				out.append(' ');
			}
			out.append(DIGITS[(bytes[i] >> 4) & 0x0F]).append(DIGITS[bytes[i] & 0x0F]);
		}
		return out.toString();
	}
}
