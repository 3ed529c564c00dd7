/*
 * Runs a named native action for a page. It reads name and an optional param object, hands both to
 * AppRouter.handleBridgeAction and then reports success. As an ActivityResultListener it returns
 * false for every result, whatever the request code.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.melvenix.android.data.team.UserPrefs;
import com.melvenix.android.util.DeviceUtils;
import com.melvenix.android.util.StringUtils;
import com.melvenix.client.R;
import com.dornemex.xuntong.lightapp.runtime.AppRouter;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BridgeCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.listener.ActivityResultListener;

import org.json.JSONObject;

public class LocalFunctionOperation extends ActivityOperation implements ActivityResultListener {

    public LocalFunctionOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void execute(JsRequest jsRequest, BridgeCallback scriptBridge) throws Exception {
        JSONObject jo = jsRequest.getParamsJson();
        // Missing params fail with a message but, unlike other failures in these operations, no
        // error code is set.
        if (jo == null) {
            scriptBridge.setSuccess(false);
            scriptBridge.setError(DeviceUtils.getStringById(R.string.js_bridge_2));
            scriptBridge.sendResult();
            return;
        }

        String name = jo.optString("name");
        // optJSONObject yields null when param is absent or is not an object, so the router may
        // receive null.
        JSONObject param = jo.optJSONObject("param");

        // If the activity is null or finishing, execute returns without sending anything, not even
        // a failure.
        if (this.mActivity != null && !this.mActivity.isFinishing()) {
            if (!StringUtils.isEmpty(name)) {
                if (TextUtils.equals(name, "signin")) {
                    // Only for signin, the UserPrefs force-refresh flag is set to true before
                    // routing.
                    UserPrefs.setForceRefreshSignGroup(true);
                }
                AppRouter.handleBridgeAction(mActivity, name, param);
                // Success is reported as soon as the router call returns, whatever the router did
                // with the name.
                this.scriptBridge.onSuccess(null);
            } else {
                scriptBridge.setSuccess(false);
                scriptBridge.setError(DeviceUtils.getStringById(R.string.js_bridge_2));
                scriptBridge.sendResult();
            }
        }

    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

}
