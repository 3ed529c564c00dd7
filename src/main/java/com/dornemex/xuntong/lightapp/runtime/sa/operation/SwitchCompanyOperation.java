package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.text.TextUtils;

import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.android.util.ActivityNavigator;
import com.melvenix.client.R;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BridgeCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;

import org.json.JSONObject;

/**
 * 切换企业 ("switchCompany"): {eid} - resets the home screen and switches to that company.
 */
public class SwitchCompanyOperation extends ActivityOperation {

    public SwitchCompanyOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void execute(JsRequest request, BridgeCallback callback) throws Exception {
        JSONObject params = request.getParams();
        String eid = params == null ? null : params.optString("eid");
        if (TextUtils.isEmpty(eid)) {
            callback.setSuccess(false);
            callback.setError(mActivity.getString(R.string.js_bridge_2));
            return;
        }
        HomeMainFragmentActivity.finishHomeMain();
        ActivityNavigator.switchCompany(mActivity, eid);
        callback.setSuccess(true);
    }
}
