package com.telnomex.home.replace;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.melvenix.android.util.ActivityGuard;
import com.melvenix.android.util.AppListCache;
import com.melvenix.android.util.ToastUtil;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.networksdk.network.Response;
import com.telnomex.home.request.HomeReplaceOrAddRequest;

import org.json.JSONObject;

/**
 * Puts an app on the user's home page (HomeReplaceOrAddRequest). When the server accepts, the
 * home pages are told to reload their app lists and the caller's callback runs; otherwise the
 * server's message is shown.
 */
public class ReplaceAppManager {
    private static volatile ReplaceAppManager instance;

    private final Context context;

    public interface ReplaceCallback {
        void onReplaced();
    }

    public static ReplaceAppManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ReplaceAppManager.class) {
                if (instance == null) {
                    instance = new ReplaceAppManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private ReplaceAppManager(Context context) {
        this.context = context;
    }

    public void requestReplace(final Activity activity, String appId, final ReplaceCallback callback) {
        HomeReplaceOrAddRequest request = new HomeReplaceOrAddRequest(new Response.ResponseCallback<JSONObject>() {
            @Override
            protected void onSuccess(JSONObject result) {
                if (result != null && result.optBoolean("success", false)) {
                    AppListCache.sendForceRefreshBroadcast();
                    if (callback != null) {
                        callback.onReplaced();
                    }
                } else {
                    showError(activity, result == null ? null : result.optString("error", null));
                }
            }

            @Override
            protected void onError(NetworkException exception) {
                showError(activity, exception.getErrorMessage());
            }
        });
        request.setAppid(appId);
        NetworkClient.getInstance().enqueue(request);
    }

    private void showError(Activity activity, String message) {
        if (!TextUtils.isEmpty(message) && !ActivityGuard.isActivityInvalid(activity)) {
            ToastUtil.showToast(activity, message);
        }
    }
}
