package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BridgeCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.callback.ButtonViewProvider;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义标题栏按钮 ("defTitleBar"): {left: {text, visible}, right: {text, visible}} sets the title
 * bar's text buttons; a tap goes back to the page on the same call ({"click": "left"|"right"}),
 * which stays open.
 */
public class DefTitleBarOperation extends ListenerOperation<ButtonViewProvider> {

    public DefTitleBarOperation(Activity activity, Object... params) {
        super(activity, params);
    }

    @Override
    protected void handleRequest(JsRequest request, final BridgeCallback callback, final ButtonViewProvider buttons) {
        final JSONObject params = request.getParams() == null ? new JSONObject() : request.getParams();
        callback.setAsync(true);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bind(buttons.getLeftTextButton(), params.optJSONObject("left"), "left", callback);
                bind(buttons.getRightTextButton(), params.optJSONObject("right"), "right", callback);
            }
        });
    }

    private static void bind(TextView button, JSONObject json, final String name, final BridgeCallback callback) {
        if (button == null || json == null) {
            return;
        }
        boolean visible = json.optBoolean("visible", true);
        button.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (json.has("text")) {
            button.setText(json.optString("text"));
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    callback.call(new JSONObject().put("click", name));
                } catch (JSONException ignored) {
                }
            }
        });
    }

    @Override
    protected Class<ButtonViewProvider> getListenerClass() {
        return ButtonViewProvider.class;
    }
}
