/*
 * Rejects the request when the running app's package name equals the fixed package string. In that
 * case it sets failure with a not-supported message. Any other build hands the request on to
 * BaseOperation.dispose.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.text.TextUtils;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.util.DeviceUtils;
import com.melvenix.client.R;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BridgeCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;

public class ExtSocialOperation extends BaseOperation {

    public ExtSocialOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void dispose(JsRequest request, BridgeCallback callback) throws Exception {
        // 公共版不支持该接口
        if (TextUtils.equals("com.melvenix.client", MelvenixApplication.getContext().getPackageName())) {
            callback.setSuccess(false);
            callback.setError(DeviceUtils.getStringById(R.string.ext_social_not_support_public));
            return;
        }
        super.dispose(request, callback);
    }
}
