package com.galvonex.im.chat.state;

/**
 * Posted when a group has a new announcement; the chat screen shows it with the next banner.
 */
public class AnnouncementEvent {
}
