package com.galvonex.web.viewclient;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.melvenix.client.R;

/**
 * Asks the user whether to go on loading a page whose certificate failed; exactly one of proceed
 * or cancel is called.
 */
public final class SslDialogHelper {

    public interface SslDialogCallback {
        void cancel();

        void proceed();
    }

    private SslDialogHelper() {
    }

    public static void show(Context context, String url, int primaryError, final SslDialogCallback callback) {
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            callback.cancel();
            return;
        }
        final boolean[] answered = {false};
        new AlertDialog.Builder(context)
                .setTitle(R.string.web_ssl_error_title)
                .setMessage(context.getString(R.string.web_ssl_error_message, url, primaryError))
                .setPositiveButton(R.string.web_ssl_proceed, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        answered[0] = true;
                        callback.proceed();
                    }
                })
                .setNegativeButton(R.string.web_ssl_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        answered[0] = true;
                        callback.cancel();
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (!answered[0]) {
                            answered[0] = true;
                            callback.cancel();
                        }
                    }
                })
                .show();
    }
}
