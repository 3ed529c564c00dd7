package com.galvonex.im.client.cmd;

import androidx.annotation.NonNull;

import com.galvonex.im.MessageChangeDataHelper;
import com.galvonex.im.client.AbsCmdHandler;

import org.json.JSONObject;

/**
 * "msgChange": messages of groups were withdrawn or edited; their changes are synced.
 */
public class RecallCmdHandler extends AbsCmdHandler {

    @Override
    protected void doHandle(JSONObject json) {
        MessageChangeDataHelper.updateMessageChange(CmdGroups.groupIds(json));
    }

    @NonNull
    @Override
    public String getCmd() {
        return "msgChange";
    }
}
