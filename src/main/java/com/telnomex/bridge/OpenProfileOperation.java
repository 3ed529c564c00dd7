/*
 * Handles a JavaScript bridge call that opens the profile settings activity in a new task. The
 * parameter object must be present, though its contents are ignored. A null object marks the
 * callback failed with an error string and stops.
 */
package com.telnomex.bridge;

import android.app.Activity;

import com.melvenix.android.util.ActivityNavigator;
import com.melvenix.android.util.DeviceUtils;
import com.melvenix.client.R;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BridgeCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ActivityOperation;
import com.galvonex.userdetail.SetProfileActivity;

import org.json.JSONObject;

public class OpenProfileOperation extends ActivityOperation {

    public OpenProfileOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void execute(JsRequest jsRequest, BridgeCallback backFun) throws Exception {
        JSONObject param = jsRequest.getParamJson();
        if(param == null) {
            backFun.setSuccess(false);
            backFun.setError(DeviceUtils.getStringById(R.string.js_bridge_2));
            return;
        }
        // Success is not reported through backFun; the call only starts the activity.
        ActivityNavigator.startActivityNewTask(mActivity, SetProfileActivity.class);
    }
}
