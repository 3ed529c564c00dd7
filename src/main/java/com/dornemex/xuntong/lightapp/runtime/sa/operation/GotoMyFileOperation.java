package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;

import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BridgeCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;
import com.melvenix.android.ui.activity.MyFileActivity;

/**
 * 我的文件 ("gotoMyFile"): opens the user's files to browse and open.
 */
public class GotoMyFileOperation extends ActivityOperation {

    public GotoMyFileOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void execute(JsRequest request, BridgeCallback callback) throws Exception {
        mActivity.startActivity(new Intent(mActivity, MyFileActivity.class));
        callback.setSuccess(true);
    }
}
