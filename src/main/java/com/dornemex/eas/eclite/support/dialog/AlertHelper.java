package com.dornemex.eas.eclite.support.dialog;

import android.app.Activity;

import com.melvenix.client.R;
import com.galvonex.utils.dialog.DialogFactory;

/**
 * A message to the user in a dialog with one OK button (a check that failed on a form, an
 * error the server gave).
 */
public class AlertHelper {

	public static void showMessage(Activity activity, String message) {
		if (activity == null || activity.isFinishing()) {
			return;
		}
		DialogFactory.showTipDialog(activity, message, activity.getString(R.string.btn_dialog_ok), null);
	}
}
