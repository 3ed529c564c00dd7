/*
 * Handles the join result a page reports. When success is true and data carries a non-empty eId,
 * the home screen is closed and the app switches to that company. The host activity is then
 * finished either way. Nothing is sent back through the bridge callback.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.android.util.ActivityNavigator;
import com.melvenix.android.util.StringUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BridgeCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;

import org.json.JSONObject;

public class JoinBandCallbackOperation extends ActivityOperation {

    public JoinBandCallbackOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void execute(JsRequest jsRequest, BridgeCallback scriptBridge) throws Exception {
        JSONObject result = jsRequest.getParamsJson();
        //解析参数
        boolean callbackResult = result.optBoolean("success");
        String callbackError = result.optString("error");
        int errorCode = result.optInt("errorCode");
        if (callbackResult) {
            // When success is true but "data" is absent, optJSONObject returns null and eid is
            // left empty.
            JSONObject intitateJsonData = result.optJSONObject("data");
            String eid = intitateJsonData == null ? "" : intitateJsonData.optString("eId");
            if(!StringUtils.isEmpty(eid)){
                // The home screen is closed before the switch starts, so the switch begins with no
                // home screen left open.
                HomeMainFragmentActivity.finishHomeMain();
                ActivityNavigator.switchCompany(mActivity,eid);


            }


        }
        // This runs on every path, including success false or an empty eid, so a failure report
        // also closes the page.
        mActivity.finish();
    }


}
