package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.text.TextUtils;

import com.dornemex.eas.eclite.model.Me;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BridgeCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.callback.TitleBarHost;

import org.json.JSONObject;

/**
 * 设置部门标题 ("setDepartmentHeader"): the page's title bar shows a department's name, {name}, or
 * the user's own department without it; answers {name, orgId}.
 */
public class DepartmentHeaderOperation extends ListenerOperation<TitleBarHost> {

    public DepartmentHeaderOperation(Activity activity, Object... params) {
        super(activity, params);
    }

    @Override
    protected void handleRequest(JsRequest request, BridgeCallback callback, final TitleBarHost host) throws Exception {
        JSONObject params = request.getParams() == null ? new JSONObject() : request.getParams();
        Me me = Me.get();
        final String name = params.has("name") ? params.optString("name") : me.department;
        if (TextUtils.isEmpty(name)) {
            callback.setSuccess(false);
            callback.setError("no department");
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                host.setTopTitle(name);
            }
        });
        callback.setSuccess(true);
        callback.setData(new JSONObject().put("name", name).put("orgId", params.optString("orgId", me.orgId)));
    }

    @Override
    protected Class<TitleBarHost> getListenerClass() {
        return TitleBarHost.class;
    }
}
