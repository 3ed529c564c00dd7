package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.View;

import com.melvenix.client.R;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BridgeCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;

import org.json.JSONObject;

/**
 * 显示/隐藏加载框 ("showLoading"): {show (default true), text}. One loading dialog a page; a second
 * show only changes its text.
 */
public class ShowLoadingOperation extends ActivityOperation {

    public ShowLoadingOperation(Activity activity, Object... params) {
        super(activity, params);
    }

    @Override
    public void execute(JsRequest request, BridgeCallback callback) throws Exception {
        JSONObject params = request.getParams();
        boolean show = params == null || params.optBoolean("show", true);
        String text = params == null ? "" : params.optString("text");
        View decor = mActivity.getWindow().getDecorView();
        ProgressDialog dialog = (ProgressDialog) decor.getTag(R.id.js_loading_dialog);
        if (show) {
            if (dialog == null) {
                dialog = new ProgressDialog(mActivity);
                dialog.setCancelable(false);
                decor.setTag(R.id.js_loading_dialog, dialog);
            }
            dialog.setMessage(text);
            if (!mActivity.isFinishing() && !dialog.isShowing()) {
                dialog.show();
            }
        } else if (dialog != null) {
            dialog.dismiss();
            decor.setTag(R.id.js_loading_dialog, null);
        }
        callback.setSuccess(true);
    }
}
