package com.dornemex.eas.eclite.ui.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts.
 */
public class T {

	public static void showShort(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
