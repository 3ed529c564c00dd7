package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.text.TextUtils;

import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BridgeCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;
import com.melvenix.client.R;
import com.tencent.mm.opensdk.modelbiz.ChooseCardFromWXCardPackage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

/**
 * 选择发票 ("invoice"): {appId, timeStamp, nonceStr, signType, cardSign} (signed by the page's
 * server) opens the user's WeChat card package to choose invoices; answers {sent} once WeChat has
 * the request.
 */
public class InvoiceOperation extends ActivityOperation {

    public InvoiceOperation(Activity activity, Object... params) {
        super(activity, params);
    }

    @Override
    public void execute(JsRequest request, BridgeCallback callback) throws Exception {
        JSONObject params = request.getParams();
        if (params == null || TextUtils.isEmpty(params.optString("appId")) || TextUtils.isEmpty(params.optString("cardSign"))) {
            callback.setSuccess(false);
            callback.setError(mActivity.getString(R.string.js_bridge_2));
            return;
        }
        IWXAPI api = WXAPIFactory.createWXAPI(mActivity, params.optString("appId"));
        if (!api.isWXAppInstalled()) {
            callback.setSuccess(false);
            callback.setError(mActivity.getString(R.string.toast_56));
            return;
        }
        ChooseCardFromWXCardPackage.Req req = new ChooseCardFromWXCardPackage.Req();
        req.appId = params.optString("appId");
        req.cardType = "INVOICE";
        req.timeStamp = params.optString("timeStamp");
        req.nonceStr = params.optString("nonceStr");
        req.signType = params.optString("signType", "SHA1");
        req.cardSign = params.optString("cardSign");
        req.canMultiSelect = "1";
        boolean sent = api.sendReq(req);
        callback.setSuccess(sent);
        callback.setData(new JSONObject().put("sent", sent));
    }
}
