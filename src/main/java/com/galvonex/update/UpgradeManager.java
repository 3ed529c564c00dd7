package com.galvonex.update;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.view.View;

import com.melvenix.android.update.UpdateCallback;
import com.melvenix.android.util.ActivityGuard;
import com.melvenix.client.R;
import com.galvonex.logging.Logger;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.networksdk.network.Response;
import com.galvonex.update.download.DownloadNotifier;
import com.galvonex.utils.dialog.DialogFactory;
import com.galvonex.utils.dialog.MyDialogBase;
import com.telnomex.upgrade.CheckUpgradeRequest;

import org.json.JSONObject;

/**
 * Asks the server whether a newer version of the app is out (CheckUpgradeRequest) and, when one
 * is, offers it; accepting starts its download on the current channel (DownloadNotifier). The
 * listener hears onUpdateFailed(4) when the check ends without an offer to make, and 3 when the
 * check itself failed.
 */
public class UpgradeManager {
    private static final String TAG = "UpgradeManager";

    private static volatile UpgradeManager instance;

    private String channel = "release";
    private UpdateCallback updateListener;

    public static UpgradeManager getInstance() {
        if (instance == null) {
            synchronized (UpgradeManager.class) {
                if (instance == null) {
                    instance = new UpgradeManager();
                }
            }
        }
        return instance;
    }

    private UpgradeManager() {
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getChannel() {
        return channel;
    }

    public void setUpdateListener(UpdateCallback listener) {
        this.updateListener = listener;
    }

    /**
     * silent: an automatic check; a failed check is only logged then. checkType is logged with
     * the result (1 automatic, 2 asked by the user).
     */
    public void checkUpdate(final Activity activity, final boolean silent, final int checkType) {
        final UpdateCallback listener = updateListener;
        NetworkClient.getInstance().enqueue(new CheckUpgradeRequest(new Response.ResponseCallback<JSONObject>() {
            @Override
            protected void onSuccess(JSONObject result) {
                UpdateInfo info = UpdateInfo.fromJson(result);
                long installed = installedVersionCode(activity);
                Logger.d(TAG, "check type " + checkType + ", installed " + installed + ", offered "
                        + (info == null ? null : info.getVersionCode()));
                // 4 closes the caller's loading box; an offer, if any, is a dialog of its own.
                notifyFailed(listener, 4);
                if (info == null || !info.isNewerThan(installed) || ActivityGuard.isActivityInvalid(activity)) {
                    return;
                }
                offer(activity, info);
            }

            @Override
            protected void onError(NetworkException exception) {
                Logger.d(TAG, "check type " + checkType + " failed: " + exception.getErrorMessage());
                notifyFailed(listener, silent ? 4 : 3);
            }
        }));
    }

    private void notifyFailed(UpdateCallback listener, int code) {
        if (listener != null) {
            listener.onUpdateFailed(code);
        }
    }

    private void offer(Activity activity, final UpdateInfo info) {
        MyDialogBase.DialogConfirmListener download = new MyDialogBase.DialogConfirmListener() {
            @Override
            public void onClick(View v) {
                DownloadNotifier.getInstance().startDownload(info, channel);
            }
        };
        DialogFactory.showConfirmDialog(activity, activity.getString(R.string.update_found_features, info.getVersionName()),
                info.getNote(), activity.getString(R.string.update_later_features), null,
                activity.getString(R.string.update_now_features), download, !info.isForce(), !info.isForce());
    }

    static long installedVersionCode(Activity activity) {
        try {
            PackageInfo pi = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? pi.getLongVersionCode() : pi.versionCode;
        } catch (Exception e) {
            return 0;
        }
    }
}
