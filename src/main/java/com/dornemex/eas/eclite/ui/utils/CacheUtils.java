package com.dornemex.eas.eclite.ui.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;

import com.dornemex.eas.eclite.controller.HeaderController;
import com.dornemex.eas.eclite.ui.EContactApplication;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Clearing of the EAS caches (in memory and on disk) and small helpers of the cache layer.
 */
public class CacheUtils {

	/** Folder of the old file cache, replaced by the database. */
	private static final String LEGACY_CACHE_DIR = "eclite_cache";

	/** Forgets what is held in memory (avatars, the signed-in person's id). */
	public static void clearCache() {
		HeaderController.Cache.clear();
		DfineAction.currentPersonId = "";
	}

	public static void clearCache(Context context) {
		clearCache();
		deleteChildren(new File(context.getCacheDir(), LEGACY_CACHE_DIR));
	}

	/** Everything of clearCache, and the files of the app's cache folder. */
	public static void clearAll() {
		clearCache();
		Context ctx = EContactApplication.getInstance();
		if (ctx != null) {
			deleteChildren(ctx.getCacheDir());
		}
	}

	/** Deletes the context's cache folder content (downloads, web cache). */
	public static void clearContextCache(Context context) {
		deleteChildren(context.getCacheDir());
		File external = context.getExternalCacheDir();
		if (external != null) {
			deleteChildren(external);
		}
	}

	/** Removes the old file cache once the database holds its data. */
	public static void upgradeLegacyCache() {
		Context ctx = EContactApplication.getInstance();
		if (ctx != null) {
			File dir = new File(ctx.getCacheDir(), LEGACY_CACHE_DIR);
			deleteChildren(dir);
			dir.delete();
		}
	}

	/** "wifi", "2g", "3g", "4g", "5g", "mobile" or "none". */
	public static String getNetworkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return "none";
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return "wifi";
		}
		switch (info.getSubtype()) {
			case TelephonyManager.NETWORK_TYPE_GPRS:
			case TelephonyManager.NETWORK_TYPE_EDGE:
			case TelephonyManager.NETWORK_TYPE_CDMA:
			case TelephonyManager.NETWORK_TYPE_1xRTT:
				return "2g";
			case TelephonyManager.NETWORK_TYPE_UMTS:
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
			case TelephonyManager.NETWORK_TYPE_HSDPA:
			case TelephonyManager.NETWORK_TYPE_HSUPA:
			case TelephonyManager.NETWORK_TYPE_HSPA:
			case TelephonyManager.NETWORK_TYPE_HSPAP:
				return "3g";
			case TelephonyManager.NETWORK_TYPE_LTE:
				return "4g";
			case TelephonyManager.NETWORK_TYPE_NR:
				return "5g";
			default:
				return "mobile";
		}
	}

	/** The query parameters of a URL (cloudhub://local?func=camera ...); empty for none. */
	public static Map<String, String> parseParams(String url) {
		Map<String, String> result = new HashMap<String, String>();
		if (url == null) {
			return result;
		}
		Uri uri = Uri.parse(url);
		if (uri.isOpaque()) {
			return result;
		}
		for (String name : uri.getQueryParameterNames()) {
			result.put(name, uri.getQueryParameter(name));
		}
		return result;
	}

	private static void deleteChildren(File dir) {
		File[] files = dir == null ? null : dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f.isDirectory()) {
				deleteChildren(f);
			}
			f.delete();
		}
	}
}
