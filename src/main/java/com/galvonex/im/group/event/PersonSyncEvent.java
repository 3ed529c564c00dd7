package com.galvonex.im.group.event;

/**
 * Posted once persons have been synced into the local store; open chats redraw names and avatars.
 */
public class PersonSyncEvent {
}
