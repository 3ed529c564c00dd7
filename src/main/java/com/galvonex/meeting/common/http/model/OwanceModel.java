package com.galvonex.meeting.common.http.model;

/**
 * The server's answer to the allowance check before a meeting is created: whether to show a
 * notice (popup) with its text, whether the meeting may still start, whether the user is the
 * company's admin, and the admin's recharge page.
 */
public class OwanceModel {
    private boolean popup;
    private String text;
    private boolean allowStart = true;
    private boolean admin;
    private String url;

    public boolean isPopup() {
        return popup;
    }

    public String getText() {
        return text;
    }

    public boolean isAllowStart() {
        return allowStart;
    }

    public boolean isAdmin() {
        return admin;
    }

    public String getUrl() {
        return url;
    }
}
