package com.galvonex.im.client.cmd;

import androidx.annotation.NonNull;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.util.ActivityNavigator;
import com.galvonex.im.client.AbsCmdHandler;

import org.json.JSONObject;

/**
 * "mCloudParam": the cloud parameters changed; synced when newer than the stored time.
 */
public class SettingCmdHandler extends AbsCmdHandler {

    @Override
    protected void doHandle(JSONObject json) {
        ActivityNavigator.syncMCloudParam(MelvenixApplication.getContext(), json.optString("lastUpdateTime"));
    }

    @NonNull
    @Override
    public String getCmd() {
        return "mCloudParam";
    }
}
