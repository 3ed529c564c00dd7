package com.galvonex.meeting.common.callback;

/**
 * Listens to a meeting toggle change.
 */
public interface ToggleListener {
    void onToggle(boolean toAudio);
}
