package com.galvonex.im.group.event;

/**
 * Groups changed in the local store.
 */
public class GroupUpdateEvent {
}
