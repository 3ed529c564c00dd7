package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.text.TextUtils;

import com.melvenix.client.R;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BridgeCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;

import org.json.JSONObject;

/**
 * 旋转页面 ("rotateUI"): {orientation: "landscape" | "portrait" | "sensor"}, applied by the page's
 * host.
 */
public class OrientationOperation extends ListenerOperation<OrientationOperation.OrientationListener> {

    public interface OrientationListener {
        void setOrientation(String orientation);
    }

    public OrientationOperation(Activity activity, Object... params) {
        super(activity, params);
    }

    @Override
    protected void handleRequest(JsRequest request, BridgeCallback callback, OrientationListener listener) {
        JSONObject params = request.getParams();
        String orientation = params == null ? null : params.optString("orientation");
        if (TextUtils.isEmpty(orientation)) {
            callback.setSuccess(false);
            callback.setError(mActivity.getString(R.string.js_bridge_2));
            return;
        }
        listener.setOrientation(orientation);
        callback.setSuccess(true);
    }

    @Override
    protected Class<OrientationListener> getListenerClass() {
        return OrientationListener.class;
    }
}
