package com.dornemex.eas.eclite.support.location;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.melvenix.android.util.DeviceUtils;
import com.melvenix.client.R;

/**
 * Location helpers of the chat screen.
 */
public class LocationSupport {

	/** Tells that location services are off and offers the system's location settings. */
	public static void showLocationDisabledDialog(final Activity activity) {
		if (activity == null || activity.isFinishing()) {
			return;
		}
		new AlertDialog.Builder(activity)
				.setMessage(R.string.eas_location_disabled_tip)
				.setPositiveButton(R.string.eas_open_location_settings, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						DeviceUtils.openLocationSettings(activity);
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.show();
	}
}
