/*
 * Bridges Agora's raw audio frame callbacks to an AudioFrameCallback. Only recorded (captured)
 * frames are logged and forwarded, and the callback's boolean goes back to the engine; every other
 * frame type is answered with true without reading the data.
 */
package com.zennoria.meeting.sdk.agora;

import com.zennoria.meeting.sdk.basis.AudioFrameCallback;

import io.agora.rtc.IAudioFrameObserver;

/**
 * 音频帧观察者
 */
class AgoraAudioFrameObserver implements IAudioFrameObserver {

    private AudioFrameCallback frameCallback;

    public AgoraAudioFrameObserver(AudioFrameCallback frameCallback) {
        this.frameCallback = frameCallback;
    }

    @Override
    public boolean onRecordFrame(byte[] samples, int numOfSamples,
            int bytesPerSample, int channels, int samplesPerSec) {
        // Logs one line per captured frame; with the 16000 Hz and 1024 samples per call requested
        // in registerAudioFrameObserver, that is about 15.6 lines per second.
        MeetingLogger.d("onRecordFrame: samplesSize=" + samples.length
                + "|numOfSamples=" + numOfSamples
                + "|bytesPerSample=" + bytesPerSample
                + "|channels=" + channels
                + "|samplesPerSec=" + samplesPerSec);
        return frameCallback.onRecordFrame(samples, numOfSamples, bytesPerSample, channels,
                samplesPerSec);
    }

    @Override
    public boolean onMixedFrame(byte[] samples, int numOfSamples,
            int bytesPerSample, int channels, int samplesPerSec) {
        return true;
    }

    @Override
    public boolean onPlaybackFrame(byte[] samples, int numOfSamples,
            int bytesPerSample, int channels, int samplesPerSec) {
        return true;
    }

    @Override
    public boolean onPlaybackFrameBeforeMixing(byte[] samples, int numOfSamples,
            int bytesPerSample, int channels, int samplesPerSec, int uid) {
        return true;
    }

    @Override
    public boolean onPlaybackFrameBeforeMixingEx(byte[] samples, int numOfSamples,
            int bytesPerSample, int channels, int samplesPerSec, int uid, String channelId) {
        return true;
    }

    @Override
    public boolean isMultipleChannelFrameWanted() {
        // Asks the engine to deliver per-channel frames as well; the matching callbacks here
        // ignore them.
        return true;
    }
}
