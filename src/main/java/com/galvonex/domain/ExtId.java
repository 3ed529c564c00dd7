package com.galvonex.domain;

import org.json.JSONObject;

/**
 * A user waiting to be verified, known by the external id the server lists.
 */
public class ExtId {

    public final String extId;

    /** From one entry of the server's list; a missing entry gives no id. */
    public ExtId(JSONObject json) {
        extId = json == null ? null : json.optString("extId", null);
    }
}
