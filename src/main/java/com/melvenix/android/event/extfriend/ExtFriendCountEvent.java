package com.melvenix.android.event.extfriend;

/** The number of pending external-friend requests changed. */
public class ExtFriendCountEvent {
}
