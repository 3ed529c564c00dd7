package com.galvonex.meeting.live.feature;

/**
 * Tells whether a live feature (sharing the screen in a live) is turned on for the company.
 */
public interface EnableChecker {
    boolean isEnable();
}
