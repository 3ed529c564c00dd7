package com.dornemex.eas.eclite.ui.utils;

import android.content.Context;

/**
 * dp to pixels.
 */
public class DensityUtil {

	public static int dip2px(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
