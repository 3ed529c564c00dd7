package com.galvonex.im.client.cmd;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.melvenix.android.dao.XTMessageDataHelper;
import com.galvonex.im.client.AbsCmdHandler;

import org.json.JSONObject;

/**
 * "draft": a draft of a group was saved on another device; it is kept as the group's draft.
 */
public class DraftCmdHandler extends AbsCmdHandler {

    @Override
    protected void doHandle(JSONObject json) {
        String groupId = json.optString("groupId");
        if (!TextUtils.isEmpty(groupId)) {
            XTMessageDataHelper.saveDraft(groupId, json.optString("draft"), null);
        }
    }

    @NonNull
    @Override
    public String getCmd() {
        return "draft";
    }
}
