/*
 * Bridge operation whose handleRequest ignores the request and bridge callback and reports success
 * by calling onResult(true) on the given ScreenShotSettingsListener. getListenerClass returns that
 * listener interface's class, and the constructor passes the activity and arguments straight to
 * ListenerOperation.
 */
package com.galvonex.web.operation;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BridgeCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ListenerOperation;

/**
 * 截屏设置设置页
 */
public class ScreenShotSettings extends ListenerOperation<ScreenShotSettings.ScreenShotSettingsListener> {

    public interface ScreenShotSettingsListener {
        void onResult(boolean isSuccess);
    }

    public ScreenShotSettings(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    protected void handleRequest(JsRequest request, BridgeCallback callback, ScreenShotSettingsListener listener) {
        listener.onResult(true);
    }

    @Override
    protected Class<ScreenShotSettingsListener> getListenerClass() {
        return ScreenShotSettingsListener.class;
    }

}
