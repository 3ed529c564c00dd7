package com.zennoria.meeting.sdk.basis;

/**
 * The volume one user speaks with, by media uid.
 */
public class AudioVolume {

    private final String uid;
    private final int volume;

    public AudioVolume(String uid, int volume) {
        this.uid = uid;
        this.volume = volume;
    }

    public String getUid() {
        return uid;
    }

    public int getVolume() {
        return volume;
    }
}
