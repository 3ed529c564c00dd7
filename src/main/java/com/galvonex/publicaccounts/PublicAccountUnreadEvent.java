package com.galvonex.publicaccounts;

/**
 * Posted (sticky) once the chat screen of a public account has asked whether its manager has
 * unread replies; the account's info screen draws its badge from it.
 */
public class PublicAccountUnreadEvent {

    public final boolean unread;

    public PublicAccountUnreadEvent(boolean unread) {
        this.unread = unread;
    }
}
