/*
 * Requests runtime permissions through a MelveNixFragmentActivity. On denial it keeps asking
 * through a dialog that cannot be cancelled and that sends the user to the app's settings page.
 * The outcome reaches one PermissionCallback, which must be set before requestPermissions. The
 * stored permissions and the waitingForSettings flag carry state from the request, through the
 * trip to settings, to onResume, where the grant is checked again.
 */
package com.galvonex.meeting.common.permission;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.galvonex.meeting.common.MeetingR;
import com.galvonex.permission.PermissionListener;
import com.galvonex.permission.PermissionUtils;

import java.util.List;

public class PermissionRequester {
    /**
     * True only between a tap on the dialog's confirm button and the next onResume.
     */
    private boolean waitingForSettings = false;
    private String[] permissions;
    private PermissionCallback callback;
    private MelveNixFragmentActivity activity;
    private String message;

    public PermissionRequester(MelveNixFragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * The dialog cannot be cancelled, so the user must choose. Cancel reports denial; confirm
     * opens settings and arms the onResume check. The message comes from setMessage2 and should be
     * set before any denial.
     */
    private void showPermissionDialog() {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setCancelable(false)
                .setTitle(MeetingR.StringIds.common_util_permission_request_title)
                .setMessage(message)
                .setNegativeButton(MeetingR.StringIds.common_util_permission_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onPermissionDenied();
                    }
                })
                .setPositiveButton(MeetingR.StringIds.common_util_permission_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        waitingForSettings = true;
                        PermissionUtils.openAppSettings(PermissionRequester.this.activity);
                    }
                })
                .create();
        dialog.show();
        // The buttons exist only after show(), so their colors are applied afterwards and only if
        // both buttons were found.
        if (dialog.getButton(AlertDialog.BUTTON_POSITIVE) != null && dialog.getButton(AlertDialog.BUTTON_NEGATIVE) != null) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(
                    ContextCompat.getColor(activity, MeetingR.Color2.common_util_fc5));
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(
                    ContextCompat.getColor(activity, MeetingR.Color2.common_util_fc2));
        }
    }

    public void setCallback(PermissionCallback callback) {
        this.callback = callback;
    }

    /**
     * Must be called from the activity's onResume. After a trip to settings it rechecks the stored
     * permissions: if granted it reports success, otherwise the dialog appears again. The loop
     * ends only on a grant or on cancel.
     */
    public void onResume() {
        if (waitingForSettings) {
            waitingForSettings = false;
            if (PermissionUtils.hasPermissions(activity, permissions)) {
                callback.onPermissionGranted();
            } else {
                showPermissionDialog();
            }
        }
    }

    public void requestPermissions(String... permissions) {
        this.permissions = permissions;
        // The request code is fixed at 123, and neither listener method reads it.
        activity.requestPermission(123, new PermissionListener() {
            @Override
            public void onGranted(int requestCode, List<String> perms) {
                callback.onPermissionGranted();
            }

            @Override
            public void onDenied(int requestCode, List<String> denied) {
                // A null or empty denied list is treated as success.
                if (denied == null || denied.isEmpty()) {
                    callback.onPermissionGranted();
                    return;
                }
                showPermissionDialog();
            }
        }, permissions);
    }

    public void setMessage2(String message) {
        this.message = message;
    }
}
