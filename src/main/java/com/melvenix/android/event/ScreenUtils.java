package com.melvenix.android.event;

/** The unread counts of the home's tabs must be refreshed (posted when the screen turns on or unlocks). */
public class ScreenUtils {
}
