package com.galvonex.im.client.cmd;

import androidx.annotation.NonNull;

import com.melvenix.android.util.ActivityNavigator;
import com.galvonex.im.client.AbsCmdHandler;

import org.json.JSONObject;

/**
 * "todoNotice": to-do notices changed; synced when newer than the stored time.
 */
public class ScheduleCmdHandler extends AbsCmdHandler {

    @Override
    protected void doHandle(JSONObject json) {
        ActivityNavigator.refreshTodoByTime(json.optLong("lastUpdateTime"));
    }

    @NonNull
    @Override
    public String getCmd() {
        return "todoNotice";
    }
}
