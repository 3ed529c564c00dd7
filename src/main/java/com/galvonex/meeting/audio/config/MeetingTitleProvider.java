package com.galvonex.meeting.audio.config;

/**
 * Supplies the meeting title text.
 */
public interface MeetingTitleProvider {
    String getTitle();
}
