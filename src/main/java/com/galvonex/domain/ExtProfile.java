package com.galvonex.domain;

import org.json.JSONObject;

/** The user's settings towards external contacts: whether they may add the user from the name card. */
public class ExtProfile {

    private final boolean canAdd;

    public ExtProfile(JSONObject json) {
        canAdd = json.optBoolean("canAdd", true);
    }

    public boolean isCanAdd() {
        return canAdd;
    }
}
