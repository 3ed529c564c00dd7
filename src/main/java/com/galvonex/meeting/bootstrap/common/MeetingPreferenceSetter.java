/*
 * Passes the meeting module's ring toggle flag straight to SoundPlayer.playCallRing.
 */
package com.galvonex.meeting.bootstrap.common;

import com.galvonex.meeting.common.callback.ToggleListener;
import com.galvonex.utils.SoundPlayer;

public class MeetingPreferenceSetter implements ToggleListener {
    @Override
    public void onToggle(boolean ring) {
        SoundPlayer.getInstance().playCallRing(ring);
    }
}
