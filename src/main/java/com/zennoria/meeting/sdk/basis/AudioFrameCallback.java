package com.zennoria.meeting.sdk.basis;

/**
 * Receives the recorded (local microphone) audio frames of the engine.
 */
public interface AudioFrameCallback {

    /**
     * @return true to keep the frame as it is
     */
    boolean onRecordFrame(byte[] samples, int numOfSamples, int bytesPerSample, int channels,
                          int samplesPerSec);
}
