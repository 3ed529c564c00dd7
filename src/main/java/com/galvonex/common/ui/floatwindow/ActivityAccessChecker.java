package com.galvonex.common.ui.floatwindow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.galvonex.floatball.FloatBallPermission;

/**
 * Checks and asks for the permission to draw over other apps: the system settings page is opened,
 * and the screen hands its activity result back through onActivityResult.
 */
public class ActivityAccessChecker {

    public static final int REQUEST_OVERLAY = 0x5B01;

    private Activity activity;
    private FloatBallPermission.SystemAlertListener listener;

    /** True when the app may show windows over other apps. */
    public static boolean checkAccess(Context context) {
        return FloatBallPermission.isGranted(context);
    }

    /** The float ball's check before the screen goes to the background. */
    public static boolean check(Activity activity, FloatBallPermission.FloatBallBackgroundCheck check) {
        return check.isAllowed(activity);
    }

    /** Answers at once when the permission is held; otherwise opens its settings page. */
    public void requestPermission(Activity activity, FloatBallPermission.SystemAlertListener listener) {
        if (checkAccess(activity)) {
            listener.onResult(true, false);
            return;
        }
        this.activity = activity;
        this.listener = listener;
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + activity.getPackageName()));
        activity.startActivityForResult(intent, REQUEST_OVERLAY);
    }

    /** The user is back from the settings page: tells the listener whether it is granted now. */
    public void onActivityResult(int requestCode) {
        if (requestCode != REQUEST_OVERLAY || listener == null) {
            return;
        }
        FloatBallPermission.SystemAlertListener l = listener;
        listener = null;
        if (checkAccess(activity)) {
            l.onResult(true, true);
        } else {
            l.onDenied();
        }
    }
}
