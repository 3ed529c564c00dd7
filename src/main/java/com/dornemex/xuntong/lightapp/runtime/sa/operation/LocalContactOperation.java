/*
 * Answers every request with a failure whose message is the tip_local_contact_js_api_off resource
 * string. The request is never read, and the reply goes through scriptBridge.onFail.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.melvenix.android.util.DeviceUtils;
import com.melvenix.client.R;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BridgeCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;

/**
 * 获取本地手机通讯录（该接口已关闭，直接返回失败）
 */
public class LocalContactOperation extends ActivityOperation {

    public LocalContactOperation(Activity activity, Object... params) {
        super(activity, params);
    }

    @Override
    public void dispose(JsRequest request, BridgeCallback callback) throws Exception {
        callback.setAsync(true);

        scriptBridge.onFail(DeviceUtils
                .getStringById(R.string.tip_local_contact_js_api_off));
    }
}
