/*
 * Blocks screenshots of an activity by setting FLAG_SECURE on its window, which also keeps its
 * content off non-secure displays; a null window is skipped, but the call is still logged.
 */
package com.huawei.svn.sdk.screenshort;

import android.app.Activity;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

/**
 * 屏幕截屏防护功能.
 *
 */
public class SDKScreenShort {
	private static String TAG = "SDKScreenShort";
	
	/**
	 * @param activity
	 *            当前调用禁止截屏的Activity
	 */
	public static void SVN_API_ScreenShot_Disable(Activity activity) {
		Window window = activity.getWindow();
		if (window != null) {
			window.addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		}
		
		Log.d(TAG, " SVN_API_ScreenShot_Disable ");
	}
}
