package com.galvonex.im.group.event;

/**
 * The group list has to be loaded again from the start (pinned groups included).
 */
public class GroupReinitEvent {
}
