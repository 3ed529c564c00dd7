package com.galvonex.im.client.cmd;

import androidx.annotation.NonNull;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.util.ActivityNavigator;
import com.galvonex.im.client.AbsCmdHandler;

import org.json.JSONObject;

/**
 * "extSystemMsg": system messages arrived; the flagged new messages are synced.
 */
public class NoticeCmdHandler extends AbsCmdHandler {

    @Override
    protected void doHandle(JSONObject json) {
        ActivityNavigator.refreshNewMsgInfo(MelvenixApplication.getContext());
    }

    @NonNull
    @Override
    public String getCmd() {
        return "extSystemMsg";
    }
}
