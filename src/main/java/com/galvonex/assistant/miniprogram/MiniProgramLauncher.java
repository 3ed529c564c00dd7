/*
 * Launches a mini program through SharedUtil and waits for the outcome on a local broadcast with
 * action com.galvonex.bridge.launchMiniprogram. submitSelection checks that the activity is alive
 * and asks SharedUtil to launch. If the launch is refused, it shows a toast. Otherwise start
 * registers the receiver. On the first matching broadcast, the receiver unregisters itself, wraps
 * the result string as JSON and passes success, extra data and error message to the presenter.
 * onRelease unregisters the receiver for the case where no broadcast ever arrives.
 */
package com.galvonex.assistant.miniprogram;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.util.SharedUtil;
import com.melvenix.android.util.ToastUtil;
import com.melvenix.client.R;
import com.galvonex.assistant.AssistantPresenter;
import com.galvonex.utils.dialog.DialogFactory;

import org.json.JSONObject;

public class MiniProgramLauncher {
    private static final String TAG = "a";
    public BroadcastReceiver receiver;

    private AssistantPresenter assistantScreen;

    public MiniProgramLauncher(AssistantPresenter screen) {
        this.assistantScreen = screen;
        // The receiver unregisters before it handles the intent, so one registration gives the
        // presenter at most one launch result.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                stopListener();
                handleLaunchResult(intent);
            }
        };
    }

    /**
     * Intents with any other action are ignored; a missing isSuccess extra counts as a failed
     * launch.
     */
    private void handleLaunchResult(Intent intent) {
        if (intent != null && "com.galvonex.bridge.launchMiniprogram"
                .equals(intent.getAction())) {
            boolean success = intent.getBooleanExtra("isSuccess", false);
            String errorMsg = intent.getStringExtra("errorMsg");
            String result = intent.getStringExtra("launchMiniProgramResult");
            String extraData = buildExtraData(result);
            assistantScreen.onLaunchMiniProgramResult(success, extraData, errorMsg);
        }
    }

    /**
     * Registration needs the presenter's activity; when it is null nothing is registered and no
     * result will ever reach the presenter.
     */
    private void registerReceiver3() {
        if (assistantScreen.getActivity() != null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.galvonex.bridge.launchMiniprogram");
            LocalBroadcastManager.getInstance(assistantScreen.getActivity()).registerReceiver(receiver, filter);
        }
    }

    /**
     * An empty or null result gives ""; otherwise the string is wrapped, so "abc" becomes
     * {"extraData":"abc"}. A JSON error is swallowed and also gives "".
     */
    private String buildExtraData(String result) {
        String extraData = "";
        try {
            if (!TextUtils.isEmpty(result)) {
                JSONObject dataObj = new JSONObject();
                dataObj.put("extraData", result);
                extraData = dataObj.toString();
            }
        } catch (Exception ignore) {
        }
        return extraData;
    }

    private void stopListener() {
        if (assistantScreen.getActivity() != null) {
            LocalBroadcastManager.getInstance(assistantScreen.getActivity()).unregisterReceiver(receiver);
        }
    }

    public void start() {
        registerReceiver3();
    }

    public void submitSelection(int code, String title, String icon) {
        if (DialogFactory.isActivityDestroyed(assistantScreen.getActivity())) {
            return;
        }
        SharedUtil sharedUtil = new SharedUtil(assistantScreen.getActivity());
        // When SharedUtil refuses the launch, only a toast is shown and no receiver is registered,
        // so the presenter gets no callback.
        if (!sharedUtil.launchMiniProgram(code, icon, title)) {
            ToastUtil.showToast(MelvenixApplication.getContext(), R.string.toast_56);
            return;
        }
        start();
    }

    /**
     * Call when the screen goes away so that a pending receiver can no longer call into the
     * presenter.
     */
    public void onRelease() {
        stopListener();
    }
}
