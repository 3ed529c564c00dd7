package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.AppRouter;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BridgeCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;

import org.json.JSONObject;

/**
 * A JS action that opens one of the app's own screens, the way AppRouter opens them for
 * "localFunction" calls (routeAction names AppRouter's action).
 */
public abstract class AppRouterOperation extends ActivityOperation {

    public AppRouterOperation(Activity activity) {
        super(activity);
    }

    protected abstract String routeAction();

    /** The params AppRouter gets; the page's own by default. */
    protected JSONObject routeParams(JSONObject pageParams) throws Exception {
        return pageParams == null ? new JSONObject() : pageParams;
    }

    @Override
    public void execute(JsRequest request, BridgeCallback callback) throws Exception {
        AppRouter.handleBridgeAction(mActivity, routeAction(), routeParams(request.getParams()));
        callback.setSuccess(true);
    }
}
