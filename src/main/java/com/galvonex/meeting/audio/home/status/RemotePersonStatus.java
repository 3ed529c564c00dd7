package com.galvonex.meeting.audio.home.status;

/**
 * What a voice meeting member is doing as far as the others can tell: speaking, muted, with a
 * raised hand, or not known yet.
 */
public enum RemotePersonStatus {
    STATUS_UNKNOW, STATUS_SPEAK, STATUS_MUTE, STATUS_HANDUP
}
