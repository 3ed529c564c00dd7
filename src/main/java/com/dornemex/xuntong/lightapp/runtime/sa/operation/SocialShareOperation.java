package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.text.TextUtils;

import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BridgeCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;
import com.melvenix.client.R;

import org.json.JSONObject;

/**
 * JS 'socialShare': {shareWay, title, content, url} shared straight to one social app ("wechat",
 * "qq" or "weibo"); without a way the user picks the app. Fails when the app is not installed.
 */
public class SocialShareOperation extends ActivityOperation {

    public SocialShareOperation(Activity activity, Object... params) {
        super(activity, params);
    }

    static String packageOf(String shareWay) {
        if (shareWay == null) {
            return null;
        }
        switch (shareWay) {
            case "wechat":
                return "com.tencent.mm";
            case "qq":
                return "com.tencent.mobileqq";
            case "weibo":
                return "com.sina.weibo";
            default:
                return null;
        }
    }

    @Override
    public void execute(JsRequest request, BridgeCallback callback) throws Exception {
        JSONObject params = request.getParams();
        String title = params == null ? "" : params.optString("title");
        String content = params == null ? "" : params.optString("content");
        String url = params == null ? "" : params.optString("url");
        if (TextUtils.isEmpty(content) && TextUtils.isEmpty(url)) {
            callback.onFail(mActivity.getString(R.string.js_bridge_2));
            return;
        }
        String text = TextUtils.isEmpty(url) ? content : (TextUtils.isEmpty(content) ? url : content + "\n" + url);
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        send.putExtra(Intent.EXTRA_TEXT, text);
        String shareWay = params == null ? null : params.optString("shareWay", null);
        String target = packageOf(shareWay);
        if (shareWay != null && !shareWay.isEmpty() && target == null) {
            callback.onFail("unknown shareWay: " + shareWay);
            return;
        }
        try {
            if (target == null) {
                mActivity.startActivity(Intent.createChooser(send, title));
            } else {
                send.setPackage(target);
                mActivity.startActivity(send);
            }
        } catch (ActivityNotFoundException e) {
            callback.onFail(mActivity.getString(R.string.js_bridge_app_not_installed));
            return;
        }
        callback.onSuccess(null);
    }
}
