package com.galvonex.im.client.cmd;

import androidx.annotation.NonNull;

import com.melvenix.android.util.ActivityNavigator;
import com.galvonex.im.client.AbsCmdHandler;

import org.json.JSONObject;

/**
 * "colleagueUnread": the count of new colleagues changed; kept when the time is newer.
 */
public class CallCmdHandler extends AbsCmdHandler {

    @Override
    protected void doHandle(JSONObject json) {
        ActivityNavigator.updateColleagueUnread(json.optLong("lastUpdateTime"), json.optInt("count"));
    }

    @NonNull
    @Override
    public String getCmd() {
        return "colleagueUnread";
    }
}
