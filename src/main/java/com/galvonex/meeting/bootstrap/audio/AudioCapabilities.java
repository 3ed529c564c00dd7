/*
 * Fixed audio meeting policy: joining is allowed, and leaving is reported as not allowed.
 */
package com.galvonex.meeting.bootstrap.audio;

import com.galvonex.meeting.audio.config.MeetingPolicy;

public class AudioCapabilities implements MeetingPolicy {

    @Override
    public boolean canJoin() {
        return true;
    }

    @Override
    public boolean canLeave() {
        return false;
    }
}
