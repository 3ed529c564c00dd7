package com.galvonex.im.client.cmd;

import androidx.annotation.NonNull;

import com.melvenix.android.util.ActivityNavigator;
import com.galvonex.im.client.AbsCmdHandler;

import org.json.JSONObject;

/**
 * "appSub": subscribed apps and settings changed; the configuration is synced.
 */
public class SyncCmdHandler extends AbsCmdHandler {

    @Override
    protected void doHandle(JSONObject json) {
        ActivityNavigator.refreshConfig();
    }

    @NonNull
    @Override
    public String getCmd() {
        return "appSub";
    }
}
