package com.galvonex.im.client.cmd;

import androidx.annotation.NonNull;

import com.melvenix.android.util.ActivityNavigator;
import com.galvonex.im.client.AbsCmdHandler;

import org.json.JSONObject;

/**
 * "userStatus": the status of contacts (working, away, typing) changed; it is synced again.
 */
public class TypingCmdHandler extends AbsCmdHandler {

    @Override
    protected void doHandle(JSONObject json) {
        ActivityNavigator.refreshUserStatus();
    }

    @NonNull
    @Override
    public String getCmd() {
        return "userStatus";
    }
}
