package com.melvenix.android.event;

/** The colleague (feed) unread count changed; the home updates that tab's badge. */
public class ColleagueUnreadEvent {
}
