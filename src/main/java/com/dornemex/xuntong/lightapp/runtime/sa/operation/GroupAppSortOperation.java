package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;

import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BridgeCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;
import com.melvenix.client.R;

/**
 * 团队应用排序 ("groupAppSort"): opens the team's app list, where app managers reorder them.
 */
public class GroupAppSortOperation extends ActivityOperation {

    public GroupAppSortOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void execute(JsRequest request, BridgeCallback callback) throws Exception {
        // The team's app list is core's screen, not in every build yet.
        if (!startScreen("com.melvenix.android.ui.activity.EnterpriseSortActivity", new Intent())) {
            callback.setSuccess(false);
            callback.setError(mActivity.getString(R.string.not_support_use, "groupAppSort"));
            return;
        }
        callback.setSuccess(true);
    }
}
