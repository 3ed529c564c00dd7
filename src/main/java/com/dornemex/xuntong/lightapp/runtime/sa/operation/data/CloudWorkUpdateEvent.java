package com.dornemex.xuntong.lightapp.runtime.sa.operation.data;

import org.json.JSONObject;

/**
 * A workbench card or section ("name" tells which) changed; handed on to the workbench page.
 */
public class CloudWorkUpdateEvent {
    public JSONObject jsonObject;

    public CloudWorkUpdateEvent(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }
}
