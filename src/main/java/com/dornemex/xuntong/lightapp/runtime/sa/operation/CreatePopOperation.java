package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.view.View;

import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BridgeCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.callback.TitleBarHost;
import com.melvenix.android.dailog.PopupMenuDialog;
import com.melvenix.android.ui.baseview.impl.PopupMenuItem;
import com.melvenix.android.ui.view.TitleBar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 创建标题栏菜单 ("createPop"): {items: [{text, callBackId}]} replaces the title bar's menu with
 * the page's items; a tap on one goes back to the page on this call ({callBackId, index}), which
 * stays open.
 */
public class CreatePopOperation extends ListenerOperation<TitleBarHost> {

    public CreatePopOperation(Activity activity, Object... params) {
        super(activity, params);
    }

    @Override
    protected void handleRequest(JsRequest request, final BridgeCallback callback, final TitleBarHost host) throws JSONException {
        JSONArray items = request.getParams() == null ? null : request.getParams().optJSONArray("items");
        if (items == null || items.length() == 0) {
            callback.setSuccess(false);
            callback.setError("no items");
            return;
        }
        final List<PopupMenuItem> menu = new ArrayList<>();
        final List<String> ids = new ArrayList<>();
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            PopupMenuItem entry = new PopupMenuItem(mActivity, android.R.string.untitled);
            entry.mTitle = item.optString("text");
            menu.add(entry);
            ids.add(item.optString("callBackId"));
        }
        callback.setAsync(true);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final TitleBar titleBar = host.getTitleBar();
                titleBar.setPopUpBtnStatus(View.VISIBLE);
                titleBar.getPopUpWindow().setItemsFromList(mActivity, menu, new PopupMenuDialog.PopupMenuListener() {
                    @Override
                    public void onItemAction(PopupMenuItem item, int position) {
                        titleBar.getPopUpWindow().dismiss();
                        try {
                            callback.call(new JSONObject().put("callBackId", ids.get(position)).put("index", position));
                        } catch (JSONException ignored) {
                        }
                    }
                });
            }
        });
    }

    @Override
    protected Class<TitleBarHost> getListenerClass() {
        return TitleBarHost.class;
    }
}
