package com.galvonex.imsdk.mars.remote;

import org.json.JSONObject;

/**
 * Receives the messages of one type that arrive over the link.
 */
public interface MarsMessageListener {
    void onMessage(JSONObject jsonObject);
}
