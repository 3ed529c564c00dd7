package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.text.TextUtils;

import com.melvenix.client.R;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BridgeCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;

import org.json.JSONObject;

/**
 * 客服入口 ("assist"): the page gives the {uri} its assist (kefu) button opens; the host decides
 * whether it takes it (it does not while the app has its own service account).
 */
public class UriOperation extends ListenerOperation<UriOperation.UriListener> {

    public interface UriListener {
        /** Returns true when the host shows the button for this uri. */
        boolean onUriIntercepted(String uri);
    }

    public UriOperation(Activity activity, Object... params) {
        super(activity, params);
    }

    @Override
    protected void handleRequest(JsRequest request, BridgeCallback callback, UriListener listener) throws Exception {
        JSONObject params = request.getParams();
        String uri = params == null ? null : params.optString("uri");
        if (TextUtils.isEmpty(uri)) {
            callback.setSuccess(false);
            callback.setError(mActivity.getString(R.string.js_bridge_2));
            return;
        }
        JSONObject data = new JSONObject();
        data.put("intercepted", listener.onUriIntercepted(uri));
        callback.setResultData(data);
    }

    @Override
    protected Class<UriListener> getListenerClass() {
        return UriListener.class;
    }
}
