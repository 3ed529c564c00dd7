package com.galvonex.im.client.cmd;

import androidx.annotation.NonNull;

import com.galvonex.im.MessageChangeDataHelper;
import com.galvonex.im.client.AbsCmdHandler;

import org.json.JSONObject;

/**
 * "groupFile": the files of groups changed; the changes of their file messages are synced.
 */
public class FileCmdHandler extends AbsCmdHandler {

    @Override
    protected void doHandle(JSONObject json) {
        MessageChangeDataHelper.updateMessageChange(CmdGroups.groupIds(json));
    }

    @NonNull
    @Override
    public String getCmd() {
        return "groupFile";
    }
}
