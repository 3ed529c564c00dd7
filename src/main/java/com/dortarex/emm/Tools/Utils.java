package com.dortarex.emm.Tools;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.Enumeration;

/**
 * Small helpers of the device-management code: log tags and the device's phone identity.
 */
public class Utils {

	/** The log tag of a class: its simple name. */
	public static String getTag(Class<?> cls) {
		return cls.getSimpleName();
	}

	/**
	 * One value of the SIM and phone: "PhoneNumber", "ICCID", "IMEI" or "SIMCarrierNetwork"; ""
	 * where the device does not tell (no SIM, no permission).
	 */
	@SuppressLint({"MissingPermission", "HardwareIds"})
	public static String getPhoneNetInfo(Context context, String key) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (tm == null) {
			return "";
		}
		try {
			String value;
			if ("PhoneNumber".equals(key)) {
				value = tm.getLine1Number();
			} else if ("ICCID".equals(key)) {
				value = tm.getSimSerialNumber();
			} else if ("IMEI".equals(key)) {
				value = tm.getDeviceId();
			} else if ("SIMCarrierNetwork".equals(key)) {
				value = tm.getSimOperatorName();
			} else {
				value = null;
			}
			return value == null ? "" : value;
		} catch (SecurityException e) {
			return "";
		}
	}

	public static String getIMEI(Context context) {
		String imei = getPhoneNetInfo(context, "IMEI");
		if (imei.length() == 0) {
			String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			return androidId == null ? "" : androidId;
		}
		return imei;
	}

	@SuppressLint({"MissingPermission", "HardwareIds"})
	public static String getSerialNumber() {
		try {
			return Build.getSerial();
		} catch (SecurityException e) {
			return Build.UNKNOWN;
		}
	}

	/** The push token the device registered with (kept in the main settings), "" before that. */
	public static String getToken(Context context) {
		return context.getSharedPreferences("mainsp", Context.MODE_PRIVATE).getString("Token", "");
	}

	/** The device's id towards the MDM server: its Android id. */
	@SuppressLint("HardwareIds")
	public static String getUDID(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	/** The certificate of the first entry of a PKCS#12 file; null where it cannot be read. */
	public static Certificate parseP12Method(InputStream in, String password) {
		if (in == null) {
			return null;
		}
		try {
			KeyStore store = KeyStore.getInstance("PKCS12");
			store.load(in, password == null ? null : password.toCharArray());
			Enumeration<String> aliases = store.aliases();
			return aliases.hasMoreElements() ? store.getCertificate(aliases.nextElement()) : null;
		} catch (Exception e) {
			Log.e("Utils", "parseP12Method", e.getMessage());
			return null;
		} finally {
			try {
				in.close();
			} catch (Exception ignored) {
				// nothing more to do
			}
		}
	}

	/** The name of a subject DN's first part ("Ada, OU=..." gives "Ada"). */
	public static String getSubjecdnName(String value) {
		if (value == null) {
			return "";
		}
		int comma = value.indexOf(',');
		return (comma < 0 ? value : value.substring(0, comma)).trim();
	}
}
