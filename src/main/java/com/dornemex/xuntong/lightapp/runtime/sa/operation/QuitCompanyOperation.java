package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BridgeCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;
import com.melvenix.android.ui.activity.SwitchCompanyActivity;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.android.util.ActivityNavigator;

import org.json.JSONObject;

/**
 * 退出企业 ("quitCompany"): after the page has taken the user out of the company, the app leaves
 * it: to the company {eid} the page names, or to the company list for the user to choose one.
 */
public class QuitCompanyOperation extends ActivityOperation {

    public QuitCompanyOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void execute(JsRequest request, BridgeCallback callback) throws Exception {
        JSONObject params = request.getParams();
        String eid = params == null ? null : params.optString("eid");
        HomeMainFragmentActivity.finishHomeMain();
        if (TextUtils.isEmpty(eid)) {
            mActivity.startActivity(new Intent(mActivity, SwitchCompanyActivity.class));
        } else {
            ActivityNavigator.switchCompany(mActivity, eid);
        }
        callback.setSuccess(true);
        mActivity.finish();
    }
}
