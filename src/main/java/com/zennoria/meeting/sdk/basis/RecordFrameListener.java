package com.zennoria.meeting.sdk.basis;

/**
 * The recorded audio frames as the app (speech recognition) takes them.
 */
public interface RecordFrameListener extends AudioFrameCallback {
}
