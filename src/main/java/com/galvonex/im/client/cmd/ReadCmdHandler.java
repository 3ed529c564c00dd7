package com.galvonex.im.client.cmd;

import androidx.annotation.NonNull;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.util.ActivityNavigator;
import com.galvonex.im.client.AbsCmdHandler;

import org.json.JSONObject;

/**
 * "messageRead": messages were read elsewhere; the unread counts are synced again.
 */
public class ReadCmdHandler extends AbsCmdHandler {

    @Override
    protected void doHandle(JSONObject json) {
        ActivityNavigator.refreshUnreadInfo(MelvenixApplication.getContext());
    }

    @NonNull
    @Override
    public String getCmd() {
        return "messageRead";
    }
}
