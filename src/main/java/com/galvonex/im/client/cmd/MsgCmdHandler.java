package com.galvonex.im.client.cmd;

import androidx.annotation.NonNull;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.emp.core.config.EmpClient;
import com.galvonex.im.client.TimedCmdHandler;

/**
 * "message": the inner groups changed at the server; syncs them from the local group cursor up to
 * the command's lastUpdateTime.
 */
public class MsgCmdHandler extends TimedCmdHandler {

    @Override
    protected boolean isPrimary() {
        return false;
    }

    @Override
    protected String getLocalUpdateTime() {
        return Cache.getGroupLastUpdateTime(EmpClient.getInstance().getCacheKey());
    }

    @NonNull
    @Override
    public String getCmd() {
        return "message";
    }
}
