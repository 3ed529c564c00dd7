package com.galvonex.im.client.cmd;

import androidx.annotation.NonNull;

import com.melvenix.android.util.ActivityNavigator;
import com.galvonex.im.client.AbsCmdHandler;

import org.json.JSONObject;

/**
 * "exitGroup": the user left or was removed from groups; the group list is synced again.
 */
public class GroupCmdHandler extends AbsCmdHandler {

    @Override
    protected void doHandle(JSONObject json) {
        ActivityNavigator.refreshCompanyInfo();
    }

    @NonNull
    @Override
    public String getCmd() {
        return "exitGroup";
    }
}
