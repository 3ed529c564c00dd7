package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.dornemex.eas.eclite.ui.MergeMsgChatRecordActivity;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BridgeCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;

import org.json.JSONObject;

/**
 * 合并的聊天记录 ("mergeMsgRecord"): {mergeId, title} shows the forwarded chat record.
 */
public class MergeMsgRecordOperation extends ActivityOperation {

    public MergeMsgRecordOperation(Activity activity, Object... params) {
        super(activity, params);
    }

    @Override
    public void execute(JsRequest request, BridgeCallback callback) throws Exception {
        JSONObject params = request.getParams();
        String mergeId = params == null ? null : params.optString("mergeId");
        if (TextUtils.isEmpty(mergeId)) {
            callback.setSuccess(false);
            callback.setError("no mergeId");
            return;
        }
        mActivity.startActivity(new Intent(mActivity, MergeMsgChatRecordActivity.class)
                .putExtra("mergeId", mergeId).putExtra("title", params.optString("title")));
        callback.setSuccess(true);
    }
}
