package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BridgeCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;
import com.galvonex.web.ui.WebActivity;
import com.melvenix.client.R;

import org.json.JSONObject;

/**
 * 添加桌面快捷方式: {name, url, appId} asks the launcher to pin a shortcut that opens the page
 * (a light app by appId, else the url) in the app's web screen.
 */
public class ShortcutOperation extends ActivityOperation {

    public ShortcutOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void execute(JsRequest request, BridgeCallback callback) throws Exception {
        JSONObject params = request.getParams() == null ? new JSONObject() : request.getParams();
        String name = params.optString("name");
        String url = params.optString("url");
        String appId = params.optString("appId");
        if (TextUtils.isEmpty(name) || (TextUtils.isEmpty(url) && TextUtils.isEmpty(appId))) {
            callback.setSuccess(false);
            callback.setError(mActivity.getString(R.string.js_bridge_2));
            return;
        }
        if (!ShortcutManagerCompat.isRequestPinShortcutSupported(mActivity)) {
            callback.setSuccess(false);
            callback.setError(mActivity.getString(R.string.not_support_use, "shortcut"));
            return;
        }
        // The web screen reads these (older) keys when it gets no WebParams.
        Intent open = new Intent(mActivity, WebActivity.class).setAction(Intent.ACTION_VIEW)
                .putExtra("appid", appId).putExtra("webviewUrl", url).putExtra("titleName", name);
        ShortcutInfoCompat shortcut = new ShortcutInfoCompat.Builder(mActivity, TextUtils.isEmpty(appId) ? url : appId)
                .setShortLabel(name)
                .setIcon(IconCompat.createWithResource(mActivity, R.drawable.app_icon_square))
                .setIntent(open)
                .build();
        callback.setSuccess(ShortcutManagerCompat.requestPinShortcut(mActivity, shortcut, null));
    }
}
