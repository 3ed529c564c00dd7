package com.zennoria.meeting.sdk.basis;

/**
 * The room and token of an audio session on the signaling channel.
 */
public class AudioSessionParams {

    public String roomId;
    public String token;
}
