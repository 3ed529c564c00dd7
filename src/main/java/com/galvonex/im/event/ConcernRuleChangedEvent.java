package com.galvonex.im.event;

/** The people and groups of special concern were synced again from the server. */
public class ConcernRuleChangedEvent {
}
