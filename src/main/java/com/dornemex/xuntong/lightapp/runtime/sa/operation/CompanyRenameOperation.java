package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.text.TextUtils;

import com.dornemex.eas.eclite.model.Me;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BridgeCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;

import org.json.JSONObject;

/**
 * 企业改名 ("companyRename"): {name} after the page renamed the company, the app keeps the new
 * name as the current company's.
 */
public class CompanyRenameOperation extends ActivityOperation {

    public CompanyRenameOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void execute(JsRequest request, BridgeCallback callback) throws Exception {
        JSONObject params = request.getParams();
        String name = params == null ? null : params.optString("name").trim();
        if (TextUtils.isEmpty(name)) {
            callback.setSuccess(false);
            callback.setError("no name");
            return;
        }
        Me.get().setCurrentCompanyName(name);
        callback.setSuccess(true);
    }
}
