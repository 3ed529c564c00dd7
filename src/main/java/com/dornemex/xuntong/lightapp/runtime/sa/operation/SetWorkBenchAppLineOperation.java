package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BridgeCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.WorkBenchTwoLineEvent;
import com.galvonex.portal.PortalManager;
import com.melvenix.android.util.EventBusHelper;

import org.json.JSONObject;

/**
 * JS 'setWorkBenchAppLine': the page sets how many lines of common apps the workbench shows
 * ("line": 1 or 2); the choice is kept for the user and the workbench is told at once.
 */
public class SetWorkBenchAppLineOperation extends ActivityOperation {

    public SetWorkBenchAppLineOperation(Activity activity, Object... params) {
        super(activity, params);
    }

    @Override
    public void execute(JsRequest request, BridgeCallback callback) throws Exception {
        JSONObject params = request.getParams();
        int line = params == null ? 0 : params.optInt("line", 0);
        if (line != 1 && line != 2) {
            callback.onFail("line is 1 or 2");
            return;
        }
        PortalManager.INSTANCE.setSingleLine(line == 1);
        EventBusHelper.post(new WorkBenchTwoLineEvent(line));
        callback.onSuccess(null);
    }
}
