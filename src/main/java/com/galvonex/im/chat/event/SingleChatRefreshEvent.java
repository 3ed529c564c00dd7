package com.galvonex.im.chat.event;

/**
 * An open one-to-one chat has to reload its person and group.
 */
public class SingleChatRefreshEvent {
}
