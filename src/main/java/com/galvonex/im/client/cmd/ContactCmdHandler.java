package com.galvonex.im.client.cmd;

import androidx.annotation.NonNull;

import com.melvenix.android.util.ActivityNavigator;
import com.galvonex.im.client.AbsCmdHandler;

import org.json.JSONObject;

/**
 * "addressbook": the address book changed; the organisation data is refreshed.
 */
public class ContactCmdHandler extends AbsCmdHandler {

    @Override
    protected void doHandle(JSONObject json) {
        ActivityNavigator.refreshOrgData();
    }

    @NonNull
    @Override
    public String getCmd() {
        return "addressbook";
    }
}
