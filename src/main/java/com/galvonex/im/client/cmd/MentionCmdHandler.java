package com.galvonex.im.client.cmd;

import androidx.annotation.NonNull;

import com.melvenix.android.util.ActivityNavigator;
import com.galvonex.im.client.AbsCmdHandler;

import org.json.JSONObject;

/**
 * "groupUnread": the display numbers of groups (mentions, unread marks) changed.
 */
public class MentionCmdHandler extends AbsCmdHandler {

    @Override
    protected void doHandle(JSONObject json) {
        ActivityNavigator.refreshGroupUnread(json.optLong("lastUpdateTime"));
    }

    @NonNull
    @Override
    public String getCmd() {
        return "groupUnread";
    }
}
