/*
 * Thin toast helpers that each forward straight to ToastUtil. Only the two showLongToast overloads
 * use the long duration. showError, showTip, showTipById and show all give the same short toast as
 * showToast, so their names mark intent rather than different behaviour.
 */
package com.dornemex.eas.eclite.ui.utils;

import android.content.Context;

import com.melvenix.android.util.ToastUtil;

/**
 * 展示提示
 */
public class TipUtil {

	public static void showToast(Context context, int resId) {
		ToastUtil.showToast(context, resId);
	}

	public static void showLongToast(Context context, int resId) {
		ToastUtil.showLongToast(context, resId);
	}

	public static void showToast(Context context, CharSequence message) {
		ToastUtil.showToast(context, message);
	}

	public static void showLongToast(Context context, CharSequence message) {
		ToastUtil.showLongToast(context, message);
	}

	/** An error message of a failed request. */
	public static void showError(Context context, CharSequence message) {
		// This is the same short toast as showToast, and nothing in it marks the message as an
		// error.
		ToastUtil.showToast(context, message);
	}

	/** A hint to the user. */
	public static void showTip(Context context, CharSequence message) {
		ToastUtil.showToast(context, message);
	}

	public static void showTip(Context context, int resId) {
		ToastUtil.showToast(context, resId);
	}

	public static void showTipById(Context context, int resId) {
		ToastUtil.showToast(context, resId);
	}

	public static void show(Context context, CharSequence message) {
		ToastUtil.showToast(context, message);
	}
}
