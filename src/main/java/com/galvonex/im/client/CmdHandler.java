/*
 * Contract each routed handler implements: a name to match, payload handling, and cancel.
 */
package com.galvonex.im.client;

import androidx.annotation.NonNull;

import org.json.JSONObject;

public interface CmdHandler {
    void handle(JSONObject json);

    @NonNull
    String getCmd();

    void cancel();
}
