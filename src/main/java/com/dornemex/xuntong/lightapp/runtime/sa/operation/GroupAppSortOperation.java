package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;

import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BridgeCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;
import com.melvenix.android.ui.activity.EnterpriseSortActivity;

/**
 * 团队应用排序 ("groupAppSort"): opens the team's app list, where app managers reorder them.
 */
public class GroupAppSortOperation extends ActivityOperation {

    public GroupAppSortOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void execute(JsRequest request, BridgeCallback callback) throws Exception {
        mActivity.startActivity(new Intent(mActivity, EnterpriseSortActivity.class));
        callback.setSuccess(true);
    }
}
