package com.melvenix.android.domain;

/**
 * A network (community or team) the user belongs to or asked to join: its name, logo, unread
 * message count, and isALLowInto ("0" while the request to join waits for review).
 */
public class Network {

    public String name;
    public String isALLowInto;
    public Integer message_count;
    public String logo_url;

    public String getLogo_url() {
        return logo_url;
    }
}
