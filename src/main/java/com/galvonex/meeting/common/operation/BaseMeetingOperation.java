/*
 * Bridges a JavaScript request to the meeting-creation flow. The request's JSON params go to the
 * subclass's CreateMeetingApi, and its JSON result goes back to the caller asynchronously through
 * the inherited mCallback.
 */
package com.galvonex.meeting.common.operation;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BridgeCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.listener.ActivityResultListener;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ActivityOperation;
import com.galvonex.meeting.common.create.CreateMeetingApi;

import org.json.JSONObject;

public abstract class BaseMeetingOperation extends ActivityOperation implements ActivityResultListener {
    public BaseMeetingOperation(Activity activity, Object... params) {
        super(activity, params);
    }

    protected abstract CreateMeetingApi getCreateHelper();

    @Override
    public void invoke(JsRequest param, BridgeCallback callback) throws Exception {
        final JSONObject response = param.getParams();
        // Set before the flow starts, so the bridge expects the reply later, from onResult, and
        // not when invoke returns.
        callback.setAsync(true);
        // The hosting activity must be a FragmentActivity, or this cast throws.
        getCreateHelper().startWithJson((FragmentActivity) mActivity, response, new CreateMeetingApi.ResultCallback() {
            @Override
            public void onResult(JSONObject response) {
                mCallback.onSuccess(response);
            }
        });
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Consumes no activity result: it always returns false.
        return false;
    }
}
