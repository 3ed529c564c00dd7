package com.dornemex.eas.eclite.support.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

/**
 * The EAS screens' plain dialogs: a confirm dialog (OK, and Cancel where a cancel listener or
 * text is given) and a progress dialog.
 */
public class DialogFactory {

	private static final String DEFAULT_TITLE = "提示";
	private static final String OK = "确定";
	private static final String CANCEL = "取消";

	public static AlertDialog.Builder getAlertDialogBuilder(Context context) {
		return new AlertDialog.Builder(context);
	}

	public static ProgressDialog getProgressDlg(Context context, String message) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(message);
		return dialog;
	}

	public static AlertDialog showAlert(Context context, String message, DialogInterface.OnClickListener okListener,
			DialogInterface.OnClickListener cancelListener) {
		return showAlert(context, DEFAULT_TITLE, message, OK, okListener, cancelListener == null ? null : CANCEL,
				cancelListener, null);
	}

	public static AlertDialog showAlert(Context context, String title, String message,
			DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {
		return showAlert(context, title, message, OK, okListener, cancelListener == null ? null : CANCEL,
				cancelListener, null);
	}

	public static AlertDialog showAlert(Context context, String title, String message, String okText,
			DialogInterface.OnClickListener okListener) {
		return showAlert(context, title, message, okText, okListener, null, null, null);
	}

	/**
	 * The full form: a button whose text is empty or null is left out; a screen that is closing
	 * gets no dialog (null).
	 */
	public static AlertDialog showAlert(Context context, String title, String message, String okText,
			DialogInterface.OnClickListener okListener, String cancelText,
			DialogInterface.OnClickListener cancelListener, DialogInterface.OnKeyListener keyListener) {
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return null;
		}
		AlertDialog.Builder builder = getAlertDialogBuilder(context);
		if (!TextUtils.isEmpty(title)) {
			builder.setTitle(title);
		}
		builder.setMessage(message);
		if (!TextUtils.isEmpty(okText)) {
			builder.setPositiveButton(okText, okListener);
		}
		if (!TextUtils.isEmpty(cancelText)) {
			builder.setNegativeButton(cancelText, cancelListener);
		}
		if (keyListener != null) {
			builder.setOnKeyListener(keyListener);
		}
		return builder.show();
	}
}
