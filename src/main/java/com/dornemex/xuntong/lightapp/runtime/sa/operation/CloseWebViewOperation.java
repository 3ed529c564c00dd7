package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BridgeCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;

/**
 * 关闭 WebView 页面: answers the page, then closes the activity that shows it.
 */
public class CloseWebViewOperation extends ActivityOperation {

    public CloseWebViewOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void execute(JsRequest request, BridgeCallback callback) throws Exception {
        callback.setSuccess(true);
        callback.send();
        if (!mActivity.isFinishing()) {
            mActivity.finish();
        }
    }
}
