package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.melvenix.client.R;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BridgeCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;

import org.json.JSONObject;

/**
 * 打开第三方应用 ("gotoApp"): {packageName} opens the installed app, {url} opens its link (a
 * scheme the app handles); fails when no app answers.
 */
public class GotoAppOperation extends ActivityOperation {

    public GotoAppOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void execute(JsRequest request, BridgeCallback callback) throws Exception {
        JSONObject params = request.getParams();
        String packageName = params == null ? null : params.optString("packageName");
        String url = params == null ? null : params.optString("url");
        Intent intent = null;
        if (!TextUtils.isEmpty(packageName)) {
            intent = mActivity.getPackageManager().getLaunchIntentForPackage(packageName);
        } else if (!TextUtils.isEmpty(url)) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        }
        if (intent == null) {
            callback.setSuccess(false);
            callback.setError(mActivity.getString(R.string.js_bridge_2));
            return;
        }
        try {
            mActivity.startActivity(intent);
            callback.setSuccess(true);
        } catch (ActivityNotFoundException e) {
            callback.setSuccess(false);
            callback.setError(mActivity.getString(R.string.js_bridge_app_not_installed));
        }
    }
}
