package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;

import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BridgeCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.callback.TitleBarHost;

import org.json.JSONObject;

/**
 * 设置标题栏 ("setWebViewTitleBar"): {title, isShow, titleBgColor ("#RRGGBB")} sets the page's
 * title bar: its title, whether it shows, and its background colour.
 */
public class SetWebViewTitleBarOperation extends ListenerOperation<TitleBarHost> {

    public SetWebViewTitleBarOperation(Activity activity, Object... params) {
        super(activity, params);
    }

    @Override
    protected void handleRequest(JsRequest request, BridgeCallback callback, TitleBarHost host) {
        JSONObject params = request.getParams();
        if (params == null) {
            params = new JSONObject();
        }
        if (params.has("title")) {
            host.setTopTitle(params.optString("title"));
        }
        if (params.has("isShow")) {
            host.setTitleBarVisible(params.optBoolean("isShow", true));
        }
        String color = params.optString("titleBgColor");
        if (!TextUtils.isEmpty(color)) {
            int value;
            try {
                value = Color.parseColor(color);
            } catch (IllegalArgumentException e) {
                callback.setSuccess(false);
                callback.setError("bad colour: " + color);
                return;
            }
            // A light background gets dark title text.
            boolean dark = (Color.red(value) * 299 + Color.green(value) * 587 + Color.blue(value) * 114) / 1000 > 160;
            host.getTitleBar().setTitleBackgroundColorAndStyle(value, dark, true, false);
        }
        callback.setSuccess(true);
    }

    @Override
    protected Class<TitleBarHost> getListenerClass() {
        return TitleBarHost.class;
    }
}
