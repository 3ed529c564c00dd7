package com.melvenix.android.event;

/** The colleague (feed) data changed; the home refreshes that tab. */
public class ColleagueDataEvent {
}
