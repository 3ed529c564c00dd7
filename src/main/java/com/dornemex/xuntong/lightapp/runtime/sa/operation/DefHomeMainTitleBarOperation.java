package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.view.View;

import com.dornemex.xuntong.lightapp.runtime.jsparams.DefHomeMainTitleBarWrapper;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BridgeCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.callback.HomeMainTitleBarListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * "defHomeMainTitleBar": a home-tab page sets the tab's title bar: {"title":{"text"},
 * "firstRight"/"secondRight":{"visible","unReadCount","iconBase64"}, "sendComment"/
 * "cancelComment":{"visible"}, "showComment"}. A tap on one of its buttons goes back to the page on
 * the same call ({"click":"firstRight"} ...), which stays open.
 */
public class DefHomeMainTitleBarOperation extends ListenerOperation<HomeMainTitleBarListener> {

    public DefHomeMainTitleBarOperation(Activity activity, Object... targets) {
        super(activity, targets);
    }

    @Override
    protected void handleRequest(JsRequest request, final BridgeCallback callback,
                                 final HomeMainTitleBarListener listener) throws Exception {
        JSONObject params = request.getParams();
        if (params == null) {
            params = new JSONObject();
        }
        final DefHomeMainTitleBarWrapper wrapper = new DefHomeMainTitleBarWrapper();
        JSONObject title = params.optJSONObject("title");
        if (title != null) {
            wrapper.title = new DefHomeMainTitleBarWrapper.Title();
            wrapper.title.text = title.optString("text");
        }
        wrapper.firstRight = rightButton(params.optJSONObject("firstRight"), "firstRight", callback);
        wrapper.secondRight = rightButton(params.optJSONObject("secondRight"), "secondRight", callback);
        wrapper.sendComment = button(params.optJSONObject("sendComment"), "sendComment", callback,
                new DefHomeMainTitleBarWrapper.Button());
        wrapper.cancelComment = button(params.optJSONObject("cancelComment"), "cancelComment", callback,
                new DefHomeMainTitleBarWrapper.Button());
        wrapper.showComment = params.optBoolean("showComment");
        callback.setAsync(true);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listener.onTitleBarChanged(wrapper);
            }
        });
    }

    private static DefHomeMainTitleBarWrapper.RightButton rightButton(JSONObject json, String name,
                                                                     BridgeCallback callback) {
        DefHomeMainTitleBarWrapper.RightButton button =
                button(json, name, callback, new DefHomeMainTitleBarWrapper.RightButton());
        if (button != null) {
            button.unReadCount = json.optInt("unReadCount");
            button.iconBase64 = json.optString("iconBase64", null);
        }
        return button;
    }

    private static <B extends DefHomeMainTitleBarWrapper.Button> B button(JSONObject json, final String name,
                                                                          final BridgeCallback callback, B button) {
        if (json == null) {
            return null;
        }
        button.visible = json.optBoolean("visible", true);
        button.clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject click = new JSONObject();
                try {
                    click.put("click", name);
                } catch (JSONException e) {
                    return;
                }
                callback.call(click);
            }
        };
        return button;
    }

    @Override
    protected Class<HomeMainTitleBarListener> getListenerClass() {
        return HomeMainTitleBarListener.class;
    }
}
