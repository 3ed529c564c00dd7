package com.galvonex.im.client.cmd;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.ui.push.PushHelper;
import com.galvonex.im.client.AbsCmdHandler;

import org.json.JSONObject;

/**
 * "push": a push of the app's own channel (GalvoNex) for this device; its payload goes where a
 * push channel hands one, on the main thread.
 */
public class PushCmdHandler extends AbsCmdHandler {

    @Override
    protected void doHandle(JSONObject json) {
        String payload = json.optString("payload");
        new Handler(Looper.getMainLooper()).post(() ->
                PushHelper.handleReceivedMessage(MelvenixApplication.getContext(), "GalvoNex", payload));
    }

    @NonNull
    @Override
    public String getCmd() {
        return "push";
    }
}
