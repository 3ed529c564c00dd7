package com.galvonex.meeting.audio.config;

/**
 * Supplies the meeting title text.
 */
public interface MeetingTitleProvider {
    String getTitle();

    /** The folder (ending with a separator) the meeting SDK writes its log file to. */
    String getLogDir();
}
