package com.dornemex.eas.eclite.ui.utils;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.Toast;

import com.dornemex.eas.eclite.ui.EContactApplication;

/**
 * Android helpers of the EAS screens.
 */
public class AndroidUtils {

	public static Context appCtx() {
		return EContactApplication.getInstance();
	}

	/** The app's string of that id. */
	public static String s(int resId) {
		return appCtx().getString(resId);
	}

	public static void toastShort(String text) {
		Toast.makeText(appCtx(), text, Toast.LENGTH_SHORT).show();
	}

	/** Opens the page in the device's browser. */
	public static void startBrowser(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		if (!(context instanceof android.app.Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	public static class System {
		public static boolean isNetworkAvailable() {
			ConnectivityManager cm = (ConnectivityManager) appCtx().getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
			return info != null && info.isConnected();
		}
	}

	public static class Screen {
		public static int dp2pix(float dp) {
			return (int) (dp * appCtx().getResources().getDisplayMetrics().density + 0.5f);
		}
	}
}
