package com.dornemex.eas.eclite.ui.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.melvenix.android.ui.activity.MyFileActivity;

/**
 * Opens the file screens.
 */
public class FileNavigator {

	/** The user's own files ("My files", also the file transfer entry of the + menu). */
	public static void openMyFiles(Context context) {
		Intent intent = new Intent(context, MyFileActivity.class);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
