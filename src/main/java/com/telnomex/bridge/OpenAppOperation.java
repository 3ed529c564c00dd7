/*
 * Handles a JavaScript bridge call that opens an app by id. It reads appId from the request
 * parameters and hands it to ReplaceAppManager along with the current activity. If there are no
 * parameters, the callback is marked failed with an error string. If the appId is empty, a toast
 * is shown and the callback is left untouched.
 */
package com.telnomex.bridge;

import android.app.Activity;
import android.text.TextUtils;

import com.telnomex.home.replace.ReplaceAppManager;
import com.melvenix.android.util.DeviceUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.ui.utils.TipUtil;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BridgeCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ActivityOperation;

import org.json.JSONObject;

public class OpenAppOperation extends ActivityOperation {


    public OpenAppOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void execute(final JsRequest jsRequest, final BridgeCallback backFun) throws Exception {
        JSONObject param = jsRequest.getParamJson();
        // Missing parameters are the only case reported back to the web page as a failure.
        if(param == null) {
            backFun.setSuccess(false);
            backFun.setError(DeviceUtils.getStringById(R.string.js_bridge_2));
            return;
        }
        String appId = param.optString("appId");
        // optString returns "" when the key is absent, so a missing appId and an empty one both
        // end here.
        if(TextUtils.isEmpty(appId)){
            TipUtil.showTip(mActivity, "appId不能为空");
            return;
        }
        // The third argument is passed as null, and nothing is written to backFun on this path.
        ReplaceAppManager.getInstance(mActivity).requestReplace(mActivity, appId, null);
    }
}
