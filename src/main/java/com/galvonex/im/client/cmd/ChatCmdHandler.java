package com.galvonex.im.client.cmd;

import androidx.annotation.NonNull;

import com.melvenix.android.data.team.UserPrefs;
import com.galvonex.im.client.TimedCmdHandler;

/**
 * "extMessage": the external groups changed at the server; syncs them from the local external
 * cursor up to the command's lastUpdateTime.
 */
public class ChatCmdHandler extends TimedCmdHandler {

    @Override
    protected boolean isPrimary() {
        return true;
    }

    @Override
    protected String getLocalUpdateTime() {
        return UserPrefs.getExtGroupLastUpdateTime();
    }

    @NonNull
    @Override
    public String getCmd() {
        return "extMessage";
    }
}
