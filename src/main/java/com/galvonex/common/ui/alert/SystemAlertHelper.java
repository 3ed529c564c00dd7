package com.galvonex.common.ui.alert;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.galvonex.permission.PermissionRequester;
import com.galvonex.permission.SystemAlert;
import com.melvenix.client.R;

/**
 * Asks for the "draw over other apps" permission before a floating window is shown. Held already:
 * the answer comes at once. Otherwise a dialog explains it; going on opens the system's setting
 * for this app, and the answer comes when the host hands the result of that screen on
 * (onActivityResult / handleActivityResult with REQUEST_CODE); declining answers "not held".
 */
public class SystemAlertHelper {

    public static final int REQUEST_CODE = 0x5A1;

    private Activity pendingActivity;
    private Answer pendingAnswer;

    public void show(Activity activity, SystemAlert.SystemAlertListener listener) {
        ask(activity, (permit, sent) -> listener.onResult(permit, sent));
    }

    public void checkPermission(Activity activity, SystemAlert.SystemAlertListener listener) {
        show(activity, listener);
    }

    public void check(Activity activity, PermissionRequester.Callback callback) {
        ask(activity, (permit, sent) -> callback.onResult(permit, !sent));
    }

    /** Hands on the result of the settings screen; true when it was this helper's request. */
    public boolean handleActivityResult(int requestCode) {
        if (requestCode != REQUEST_CODE || pendingAnswer == null) {
            return false;
        }
        Answer answer = pendingAnswer;
        Activity activity = pendingActivity;
        pendingAnswer = null;
        pendingActivity = null;
        answer.on(SystemAlert.isGranted(activity), true);
        return true;
    }

    public void onActivityResult(int requestCode) {
        handleActivityResult(requestCode);
    }

    private interface Answer {
        void on(boolean permit, boolean sentToSettings);
    }

    private void ask(final Activity activity, final Answer answer) {
        if (SystemAlert.isGranted(activity)) {
            answer.on(true, false);
            return;
        }
        if (activity.isFinishing()) {
            answer.on(false, false);
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(R.string.framework_overlay_permission)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + activity.getPackageName()));
                    try {
                        activity.startActivityForResult(intent, REQUEST_CODE);
                        pendingActivity = activity;
                        pendingAnswer = answer;
                    } catch (ActivityNotFoundException e) {
                        // no such settings screen on this device
                        answer.on(false, false);
                    }
                })
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> answer.on(false, false))
                .setCancelable(false)
                .show();
    }
}
