package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.text.TextUtils;

import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BridgeCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;
import com.galvonex.filemanager.opener.FileOpenUtils;
import com.melvenix.android.util.SharedUtil;
import com.melvenix.client.R;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

/**
 * 分享小程序 ("shareMiniprogram"): {webpageUrl, userName, path, title, description,
 * miniprogramType, imageLocalId | imageData (base64), shareToFriendCircle} shares a WeChat mini
 * program card; answers {transaction} of the share sent to WeChat.
 */
public class ShareMiniprogramOperation extends ActivityOperation {

    public ShareMiniprogramOperation(Activity activity, Object... params) {
        super(activity, params);
    }

    @Override
    public void execute(JsRequest request, BridgeCallback callback) throws Exception {
        JSONObject params = request.getParams();
        if (params == null || TextUtils.isEmpty(params.optString("userName"))) {
            callback.setSuccess(false);
            callback.setError(mActivity.getString(R.string.js_bridge_2));
            return;
        }
        if (!WXAPIFactory.createWXAPI(mActivity, null).isWXAppInstalled()) {
            callback.setSuccess(false);
            callback.setError(mActivity.getString(R.string.toast_56));
            return;
        }
        SharedUtil share = new SharedUtil(mActivity);
        String url = params.optString("webpageUrl");
        int type = params.optInt("miniprogramType", 0);
        String userName = params.optString("userName");
        String path = params.optString("path");
        String title = params.optString("title");
        String description = params.optString("description");
        boolean circle = params.optBoolean("shareToFriendCircle");
        String localId = params.optString("imageLocalId");
        String transaction = TextUtils.isEmpty(localId)
                ? share.shareBase64Image(url, type, userName, path, title, description, params.optString("imageData"), circle)
                : share.shareLocalImage(url, type, userName, path, title, description,
                FileOpenUtils.getLocalFile(getAppId(), localId), circle);
        callback.setSuccess(true);
        callback.setData(new JSONObject().put("transaction", transaction));
    }
}
