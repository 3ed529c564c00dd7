package com.galvonex.im.group.event;

/**
 * The server's display numbers (unread badges) of groups changed and have to be fetched.
 */
public class GroupDisplayNumberEvent {
}
