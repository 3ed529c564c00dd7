// Stand-in for Umeng's update SDK (com.umeng.update, not served by any registry). Umeng's update
// cloud can't be reached here, so a check ends as the SDK reports an unreachable service: status 2
// when only Wi-Fi is allowed and the device is not on Wi-Fi, else 3 (time out). No update is ever
// offered by this stand-in.
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {

    public static final int STATUS_NO_WIFI = 2;
    public static final int STATUS_TIME_OUT = 3;

    private static boolean updateOnlyWifi = true;
    private static boolean autoPopup = true;
    private static boolean deltaUpdate = true;
    private static UmengUpdateListener listener;

    public static void setUpdateOnlyWifi(boolean onlyWifi) {
        updateOnlyWifi = onlyWifi;
    }

    public static void setUpdateAutoPopup(boolean popup) {
        autoPopup = popup;
    }

    public static void setDeltaUpdate(boolean delta) {
        deltaUpdate = delta;
    }

    public static void setUpdateListener(UmengUpdateListener updateListener) {
        listener = updateListener;
    }

    /** Checks for a newer version; the listener is told the result on the main thread. */
    public static void update(final Context context) {
        final int status = updateOnlyWifi && !isOnWifi(context) ? STATUS_NO_WIFI : STATUS_TIME_OUT;
        final UmengUpdateListener target = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (target != null) {
                    target.onUpdateReturned(status, null);
                }
            }
        });
    }

    /** Shows the new version and its log, where there is one. */
    public static void showUpdateDialog(Context context, UpdateResponse response) {
        if (response == null || !response.hasUpdate) {
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle(response.version)
                .setMessage(response.updateLog)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    private static boolean isOnWifi(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
