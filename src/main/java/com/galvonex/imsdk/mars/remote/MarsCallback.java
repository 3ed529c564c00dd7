package com.galvonex.imsdk.mars.remote;

/**
 * Session events of the link. onOpenSession: error 0 = open, 2 = refused (errorMsg holds the
 * server's answer), other = failed. onNotify reports later changes of an open link.
 */
public interface MarsCallback {
    /** The link was lost after it had been open. */
    int NOTIFY_LINK_LOST = 1;
    /** The server did not answer in time. */
    int NOTIFY_TIMEOUT = 2;
    /** The server no longer knows the session; a new login is needed. */
    int NOTIFY_SESSION_EXPIRED = 3;

    int onOpenSession(int error, String errorMsg);

    void onNotify(int conversationId, int type);
}
