/*
 * Opens a mini program through SharedUtil and waits for its outcome. After SharedUtil reports the
 * launch as started, a local broadcast receiver for the result action and an application-wide
 * activity lifecycle callback are registered. The first broadcast delivered, or the destruction of
 * the host activity, unregisters both. A broadcast then answers the bridge with extraData on
 * success or errorMsg on failure. The call is marked async because that answer arrives after
 * execute returns.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.melvenix.android.util.DeviceUtils;
import com.melvenix.android.util.SharedUtil;
import com.melvenix.client.R;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BridgeCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;
import com.galvonex.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 启动小程序
 */
public class LaunchMiniprogramOperation extends ActivityOperation {

    /**
     * userName:原始ID
     * path:拉起小程序页面的路径
     * miniprogramType:小程序的类型，默认0
     */

    public LaunchMiniprogramOperation(Activity activity, Object... params) {
        super(activity, params);
    }

    @Override
    public void execute(JsRequest jsRequest, final BridgeCallback scriptBridge) throws Exception {
        JSONObject jsonObject = jsRequest.getParamsJson();
        if (jsonObject == null) {
            scriptBridge.onFail(DeviceUtils.getStringById(R.string.js_bridge_2));
            return;
        }
        // Async is set only after the params check, so null params fail synchronously. If the host
        // activity is destroyed before any broadcast arrives, the listeners are removed and no
        // answer is ever sent.
        scriptBridge.setAsync(true);
        // A missing miniprogramType becomes 0. A missing userName or path becomes an empty string
        // through optString, and is still passed to the launch.
        int miniprogramType = jsonObject.optInt("miniprogramType", 0);
        String userName = jsonObject.optString("userName");
        String path = jsonObject.optString("path");
        // A false return means the launch never started. No listener is registered and the bridge
        // fails at once with a generic message.
        if (!new SharedUtil(mActivity).launchMiniProgram(miniprogramType, userName, path)) {
            scriptBridge.onFail(DeviceUtils.getStringById(R.string.toast_56));
            return;
        }
        Logger.i("LaunchMiniProgram", "startListener userName=" + userName + ";path=" + path + ";miniprogramType=" + miniprogramType);
        registerListener();
    }


    /**
     * The registered receiver keeps this operation instance reachable after execute returns.
     * Inside it, scriptBridge resolves to the operation's field, not to execute's parameter,
     * because this is a field initializer.
     */
    private BroadcastReceiver resultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // 防止接收多次事件
            stopListener();
            // Unregistering happens before the action check, so even a broadcast that fails the
            // check ends listening. A null intent is ignored. isSuccess defaults to false when the
            // extra is absent.
            if (intent != null && "com.galvonex.bridge.launchMiniprogram".equals(intent.getAction())) {
                boolean isSuccess = intent.getBooleanExtra("isSuccess", false);
                String errorMsg = intent.getStringExtra("errorMsg");
                String extraData = intent.getStringExtra("launchMiniProgramResult");
                Logger.i("LaunchMiniProgram", "isSuccess=" + isSuccess + ";errorMsg=" + errorMsg + ";extraData=" + extraData);

                if (isSuccess) {
                    try {
                        JSONObject json = new JSONObject();
                        // On success, the page receives an object whose extraData key holds the
                        // raw string from the broadcast, which may be null.
                        json.put("extraData", extraData);
                        scriptBridge.onSuccess(json);
                    } catch (JSONException e) {
                        scriptBridge.onFail(e.getMessage());
                    }
                } else {
                    // On failure, errorMsg is passed as sent, which may be null if the broadcast
                    // lacked it.
                    scriptBridge.onFail(errorMsg);
                }
            }
        }
    };


    /**
     * Only onActivityDestroyed acts. It removes both listeners when the host activity goes away
     * before a result, so neither outlives that activity.
     */
    private final Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Registration is on the Application, so this callback sees every activity's
            // destruction. It reacts only to the host.
            if (activity == mActivity) {
                stopListener();
            }
        }
    };

    /**
     * This runs once per successful launch in execute. It is paired with one stopListener call
     * from either the receiver or the lifecycle callback.
     */
    private void registerListener() {
        mActivity.getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.galvonex.bridge.launchMiniprogram");
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(resultReceiver, filter);
    }

    private void stopListener() {
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(resultReceiver);
        mActivity.getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
    }
}
