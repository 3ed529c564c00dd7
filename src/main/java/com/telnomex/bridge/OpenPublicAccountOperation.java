/*
 * Handles a JavaScript bridge call that opens the detail page of an account identified by the
 * pubid parameter. A null parameter object fails the callback with a literal error message instead
 * of a string resource.
 */
package com.telnomex.bridge;

import android.app.Activity;

import com.melvenix.android.util.AppCacheUtil;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BridgeCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ActivityOperation;

import org.json.JSONObject;

public class OpenPublicAccountOperation extends ActivityOperation {

    public OpenPublicAccountOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void execute(JsRequest jsRequest, BridgeCallback backFun)
            throws Exception {
        JSONObject params = jsRequest.getParamJson();
        if(params == null) {
            backFun.setSuccess(false);
            backFun.setError("解析参数异常");
            return;
        }
        // pubId is not checked. A missing key gives "", which is passed on as is.
        String pubId = params.optString("pubid");
        // The id, the constant 1 and a null last argument are handed straight to AppCacheUtil.
        AppCacheUtil.openPersonDetail(mActivity, pubId, 1, null);
    }

}
