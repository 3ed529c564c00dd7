package com.galvonex.im.client.cmd;

import androidx.annotation.NonNull;

import com.galvonex.im.MessageChangeDataHelper;
import com.galvonex.im.client.AbsCmdHandler;

import org.json.JSONObject;

/**
 * "vote": a vote in groups changed; the changes of their messages are synced.
 */
public class VoteCmdHandler extends AbsCmdHandler {

    @Override
    protected void doHandle(JSONObject json) {
        MessageChangeDataHelper.updateMessageChange(CmdGroups.groupIds(json));
    }

    @NonNull
    @Override
    public String getCmd() {
        return "vote";
    }
}
