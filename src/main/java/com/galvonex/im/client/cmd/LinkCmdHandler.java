package com.galvonex.im.client.cmd;

import androidx.annotation.NonNull;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.util.ActivityNavigator;
import com.galvonex.im.client.AbsCmdHandler;

import org.json.JSONObject;

/**
 * "recentContacts": the recent contacts changed; a newer time makes the app reload them.
 */
public class LinkCmdHandler extends AbsCmdHandler {

    @Override
    protected void doHandle(JSONObject json) {
        ActivityNavigator.syncRecentContacts(MelvenixApplication.getContext(), json.optString("lastUpdateTime"));
    }

    @NonNull
    @Override
    public String getCmd() {
        return "recentContacts";
    }
}
