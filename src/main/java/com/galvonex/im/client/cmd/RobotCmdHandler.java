package com.galvonex.im.client.cmd;

import androidx.annotation.NonNull;

import com.melvenix.android.dao.RobotCacheDao;
import com.galvonex.im.client.AbsCmdHandler;

import org.json.JSONObject;

/**
 * "robot": the robots of the inner (or, with "ext", external) groups changed; they are synced.
 */
public class RobotCmdHandler extends AbsCmdHandler {

    @Override
    protected void doHandle(JSONObject json) {
        RobotCacheDao.syncRobotsFromServer(json.optBoolean("ext"));
    }

    @NonNull
    @Override
    public String getCmd() {
        return "robot";
    }
}
