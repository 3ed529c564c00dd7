package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BridgeCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.callback.JsTopMenuCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.ShowTopMenuData;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * "showTopMenu": the page hands its title menu ({"items":[{"id","name","selected"}]}); the host
 * shows it, and each item the user picks goes back to the page on the same call
 * ({"id","name"}), which stays open.
 */
public class ShowTopMenuOperation extends ListenerOperation<JsTopMenuCallback> {

    public ShowTopMenuOperation(Activity activity, Object... targets) {
        super(activity, targets);
    }

    @Override
    protected void handleRequest(JsRequest request, final BridgeCallback callback, final JsTopMenuCallback listener)
            throws Exception {
        JSONObject params = request.getParams();
        JSONArray items = params == null ? null : params.optJSONArray("items");
        if (items == null || items.length() == 0) {
            callback.fail("no items", true);
            return;
        }
        final ShowTopMenuData data = new ShowTopMenuData();
        for (int i = 0; i < items.length(); i++) {
            JSONObject json = items.optJSONObject(i);
            if (json == null) {
                continue;
            }
            ShowTopMenuData.Item item = new ShowTopMenuData.Item();
            item.id = json.optString("id");
            item.name = json.optString("name");
            item.selected = json.optBoolean("selected");
            data.items.add(item);
        }
        final TopMenuDataHolder holder = new TopMenuDataHolder(data, new TopMenuDataHolder.Listener() {
            @Override
            public void onSelect(ShowTopMenuData.Item item) {
                JSONObject chosen = new JSONObject();
                try {
                    chosen.put("id", item.id);
                    chosen.put("name", item.name);
                } catch (org.json.JSONException e) {
                    return;
                }
                callback.call(chosen);
            }
        });
        callback.setAsync(true);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listener.onShowTopMenu(holder.getData().items, holder.getListener());
            }
        });
    }

    @Override
    protected Class<JsTopMenuCallback> getListenerClass() {
        return JsTopMenuCallback.class;
    }
}
