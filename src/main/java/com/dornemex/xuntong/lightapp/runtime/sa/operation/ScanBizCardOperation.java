package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import org.json.JSONObject;

/**
 * 名片识别 ("scanBizCard"): opens the camera in business-card mode.
 */
public class ScanBizCardOperation extends AppRouterOperation {

    public ScanBizCardOperation(Activity activity) {
        super(activity);
    }

    @Override
    protected String routeAction() {
        return "recognizeQrcodeAndBizCard";
    }

    @Override
    protected JSONObject routeParams(JSONObject pageParams) throws Exception {
        return new JSONObject().put("type", "bizCard");
    }
}
