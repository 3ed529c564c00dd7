package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.os.Build;
import android.util.DisplayMetrics;

import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BridgeCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;

import org.json.JSONObject;

/**
 * 获取手机系统信息: system, its version, the device and its screen.
 */
public class PhoneOSInfoOperation extends ActivityOperation {

    public PhoneOSInfoOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void execute(JsRequest request, BridgeCallback callback) throws Exception {
        DisplayMetrics metrics = mActivity.getResources().getDisplayMetrics();
        JSONObject data = new JSONObject();
        data.put("os", "android");
        data.put("osVersion", Build.VERSION.RELEASE);
        data.put("sdkVersion", Build.VERSION.SDK_INT);
        data.put("brand", Build.BRAND);
        data.put("manufacturer", Build.MANUFACTURER);
        data.put("model", Build.MODEL);
        data.put("screenWidth", metrics.widthPixels);
        data.put("screenHeight", metrics.heightPixels);
        data.put("density", (double) metrics.density);
        callback.setResultData(data);
    }
}
