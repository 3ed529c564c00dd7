package com.dornemex.xuntong.lightapp.runtime.sa.operation.map;

import android.app.Activity;
import android.content.Intent;

import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BridgeCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.listener.ActivityResultListener;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ActivityOperation;
import com.galvonex.location.data.YZJLocation;
import com.galvonex.ui.activity.SelectLocationActivityV2;

import org.json.JSONObject;

/**
 * Lets the user pick a place (SelectLocationActivityV2) and answers the page with it:
 * {latitude, longitude, name, address}; a cancelled pick fails the call.
 */
public class MapChooseLocationOperation extends ActivityOperation implements ActivityResultListener {

    static final int REQUEST_CODE = 0x4D43;

    public MapChooseLocationOperation(Activity activity, Object... params) {
        super(activity, params);
    }

    @Override
    public void execute(JsRequest request, BridgeCallback callback) throws Exception {
        callback.setAsync(true);
        mActivity.startActivityForResult(SelectLocationActivityV2.createIntent(mActivity, null, false), REQUEST_CODE);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE) {
            return false;
        }
        YZJLocation location = data == null ? null : (YZJLocation) data.getSerializableExtra(SelectLocationActivityV2.EXTRA_LOCATION);
        if (resultCode != Activity.RESULT_OK || location == null) {
            mCallback.setSuccess(false);
            mCallback.setError("cancelled");
        } else {
            try {
                JSONObject result = new JSONObject();
                result.put("latitude", location.getLatitude());
                result.put("longitude", location.getLongitude());
                result.put("name", location.getFeatureName());
                result.put("address", location.getAddress());
                mCallback.setData(result);
                mCallback.setSuccess(true);
            } catch (Exception e) {
                mCallback.setSuccess(false);
                mCallback.setError(e.getMessage());
            }
        }
        mCallback.send();
        return true;
    }
}
