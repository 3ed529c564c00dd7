package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.melvenix.client.R;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BridgeCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;

import org.json.JSONObject;

/**
 * 微信支付: payment is a billing service that is not rebuilt here (a plain stand-in), so the page is
 * answered that the payment was not made; nothing is ever reported as paid.
 */
public class WXPayOperation extends ActivityOperation {

    public WXPayOperation(Activity activity, Object... params) {
        super(activity, params);
    }

    @Override
    public void execute(JsRequest request, BridgeCallback callback) throws Exception {
        JSONObject params = request.getParams();
        if (params == null || params.length() == 0) {
            callback.setSuccess(false);
            callback.setError(mActivity.getString(R.string.js_bridge_2));
            return;
        }
        callback.setSuccess(false);
        callback.setError(mActivity.getString(R.string.not_support_use, "wxPay"));
    }
}
