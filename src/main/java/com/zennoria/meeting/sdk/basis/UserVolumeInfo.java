package com.zennoria.meeting.sdk.basis;

/**
 * A speaker's volume as the engine reports it (uid "0" is the local user).
 */
public class UserVolumeInfo extends AudioVolume {

    public UserVolumeInfo(String uid, int volume) {
        super(uid, volume);
    }
}
