package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;

import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BridgeCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;
import com.galvonex.location.data.YZJLocation;
import com.galvonex.ui.activity.SelectLocationActivityV2;

import org.json.JSONObject;

/**
 * 选择位置 ("selectLocation"): the user confirms where the phone is (the place's address may be
 * edited); answers {latitude, longitude, accuracy, time, province, city, district, street, name,
 * address}.
 */
public class SelectLocationOperation extends ResultOperation {

    public SelectLocationOperation(Activity activity) {
        super(activity);
    }

    /** Whether the place's name stays the one found (selectLocation) or is the user's own. */
    protected boolean onlyCurrent() {
        return true;
    }

    /** Where the screen starts; null: the device's position. */
    protected YZJLocation start(JSONObject params) {
        return null;
    }

    @Override
    public void execute(JsRequest request, BridgeCallback callback) throws Exception {
        JSONObject params = request.getParams() == null ? new JSONObject() : request.getParams();
        startForResult(SelectLocationActivityV2.createIntent(mActivity, start(params), onlyCurrent()));
    }

    @Override
    protected int requestCode() {
        return RequestCodes.SELECT_LOCATION;
    }

    @Override
    protected void onResult(Intent data) throws Exception {
        YZJLocation location = data == null ? null
                : (YZJLocation) data.getSerializableExtra(SelectLocationActivityV2.EXTRA_LOCATION);
        if (location == null) {
            callback.onFail("no location");
            return;
        }
        callback.onSuccess(YZJLocation.kdLocationToJson(location, true));
    }
}
