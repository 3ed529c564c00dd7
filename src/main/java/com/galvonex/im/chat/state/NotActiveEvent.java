package com.galvonex.im.chat.state;

/**
 * Posted when the sync finds the signed-in person not active in the company; the chat screen then
 * shows the not-active notice in its list header.
 */
public class NotActiveEvent {
}
