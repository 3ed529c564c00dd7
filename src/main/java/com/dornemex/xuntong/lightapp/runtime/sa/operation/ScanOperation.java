package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import org.json.JSONObject;

/**
 * 扫一扫 ("scan"): {type: "qrcode"|"bizCard"} opens the app's scan screen for QR codes or business
 * cards.
 */
public class ScanOperation extends AppRouterOperation {

    public ScanOperation(Activity activity) {
        super(activity);
    }

    @Override
    protected String routeAction() {
        return "recognizeQrcodeAndBizCard";
    }

    @Override
    protected JSONObject routeParams(JSONObject pageParams) throws Exception {
        return new JSONObject().put("type", pageParams == null ? "qrcode" : pageParams.optString("type", "qrcode"));
    }
}
