/*
 * Tracks one remote member's mute, raised-hand and volume state, derived from status updates and
 * volume reports.
 */
package com.galvonex.meeting.audio.person;

import com.galvonex.meeting.audio.home.status.RemotePersonStatus;

/**
 * the state of remote person
 */
public class RemotePersonState {

    //current volume
    private int currentVolume;
    //former volume
    private int previousVolume;

    //is mute
    private boolean muted;

    //is handup
    private boolean handUp;

    private MemberInfo owner;


    public RemotePersonState(MemberInfo owner, RemotePersonStatus status) {
        this.owner = owner;
        updateStatus(status);
    }

    /**
     * 更新状态
     */
    public void updateStatus(RemotePersonStatus status) {
        // SPEAK and MUTE set muted and lower the hand. HANDUP mutes, raises the hand and returns
        // before the hand can be cleared. Any other status leaves both flags unchanged.
        switch (status) {
            case STATUS_SPEAK:
                muted = false;
                break;
            case STATUS_MUTE:
                muted = true;
                break;
            case STATUS_HANDUP:
                muted = true;
                this.handUp = true;
                return;
            default:
                return;
        }
        this.handUp = false;
    }

    public boolean isMuted() {
        return muted;
    }

    public int getCurrentVolume() {
        return currentVolume;
    }

    public boolean isHandUp() {
        return handUp;
    }

    public MemberInfo getOwner() {
        return owner;
    }

    public int getPreviousVolume() {
        return previousVolume;
    }

    public void updateVolume(int currentVolume) {
        // The previous value is the already scaled volume. The new reading is divided by 2.5 and
        // truncated, so 255 becomes 102 and 4 becomes 1.
        this.previousVolume = this.currentVolume;
        this.currentVolume = (int) ((currentVolume * 1.0) / 2.5);
    }
}
