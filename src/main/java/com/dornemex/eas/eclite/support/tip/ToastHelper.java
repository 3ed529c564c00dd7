package com.dornemex.eas.eclite.support.tip;

import android.content.Context;

import com.melvenix.android.util.ToastUtil;

/**
 * Short messages to the user.
 */
public class ToastHelper {

	public static void show(Context context, CharSequence message) {
		ToastUtil.showToast(context, message);
	}
}
