/*
 * Handles a JavaScript bridge call that opens the feature settings screen in a new task. The
 * request must carry a parameter object, but none of its values are read. When it is null, the
 * callback is marked failed with an error string and nothing is opened.
 */
package com.telnomex.bridge;

import android.app.Activity;

import com.melvenix.android.ui.fragment.FeatureSettingFragment;
import com.melvenix.android.util.ActivityNavigator;
import com.melvenix.android.util.DeviceUtils;
import com.melvenix.client.R;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BridgeCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ActivityOperation;

import org.json.JSONObject;

public class OpenFeatureSettingOperation extends ActivityOperation {

    public OpenFeatureSettingOperation(Activity activity) {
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
        // The screen is opened through the navigator with the fragment class, and the callback is
        // not written on this path.
        ActivityNavigator.startActivityNewTask(mActivity, FeatureSettingFragment.class);
    }
}
