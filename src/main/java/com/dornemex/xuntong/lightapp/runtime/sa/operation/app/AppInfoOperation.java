package com.dornemex.xuntong.lightapp.runtime.sa.operation.app;

import android.app.Activity;

import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BridgeCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;
import com.galvonex.appcenter.requests.GetAppInfoRequest;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.networksdk.network.Response;

import org.json.JSONObject;

/**
 * The page's own app as the app center knows it (name, logo, version, addresses), asked of the
 * server for the app id of the page. Subclasses answer other parts of the same app.
 */
public class AppInfoOperation extends com.dornemex.xuntong.lightapp.runtime.sa.operation.ActivityOperation {

    public AppInfoOperation(Activity activity, Object... params) {
        super(activity, params);
    }

    @Override
    public void execute(JsRequest request, final BridgeCallback callback) throws Exception {
        String appId = getAppId();
        if (appId == null || appId.isEmpty()) {
            callback.onFail("the page belongs to no app");
            return;
        }
        callback.setAsync(true);
        NetworkClient.getInstance().enqueue(new GetAppInfoRequest(appId, new Response.ResponseCallback<PortalModel>() {
            @Override
            protected void onSuccess(PortalModel model) {
                try {
                    callback.onSuccess(answer(model));
                } catch (Exception e) {
                    callback.onFail(e.getMessage());
                }
            }

            @Override
            protected void onError(NetworkException e) {
                callback.onFail(e.getMessage());
            }
        }));
    }

    protected JSONObject answer(PortalModel model) throws Exception {
        JSONObject data = new JSONObject();
        data.put("appId", model.getAppId());
        data.put("appName", model.getAppName());
        data.put("appLogo", model.getAppLogo());
        data.put("version", model.getVersion());
        data.put("webURL", model.getWebURL());
        data.put("hybrid", model.isEnableHybrid);
        return data;
    }
}
