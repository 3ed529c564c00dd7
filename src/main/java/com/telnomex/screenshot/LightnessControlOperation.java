package com.telnomex.screenshot;

import android.app.Activity;
import android.view.WindowManager;

import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BridgeCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ActivityOperation;

import org.json.JSONObject;

/**
 * JS 'lightnessControl': the page sets the brightness of its screen ("lightness", 0 to 1; below 0
 * gives the phone's own setting back) and gets the brightness the screen now has.
 */
public class LightnessControlOperation extends ActivityOperation {

    public LightnessControlOperation(Activity activity, Object... params) {
        super(activity, params);
    }

    @Override
    public void execute(JsRequest request, BridgeCallback callback) throws Exception {
        JSONObject params = request.getParams();
        WindowManager.LayoutParams attributes = mActivity.getWindow().getAttributes();
        if (params != null && params.has("lightness")) {
            double lightness = params.getDouble("lightness");
            if (lightness > 1) {
                callback.onFail("lightness is from 0 to 1");
                return;
            }
            attributes.screenBrightness = lightness < 0
                    ? WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE : (float) lightness;
            mActivity.getWindow().setAttributes(attributes);
        }
        JSONObject data = new JSONObject();
        data.put("lightness", (double) mActivity.getWindow().getAttributes().screenBrightness);
        callback.onSuccess(data);
    }
}
