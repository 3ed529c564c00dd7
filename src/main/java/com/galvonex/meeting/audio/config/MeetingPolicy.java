/*
 * Contract with two yes/no checks, one for joining and one for leaving.
 */
package com.galvonex.meeting.audio.config;

public interface MeetingPolicy {
    boolean canJoin();
    boolean canLeave();
}
