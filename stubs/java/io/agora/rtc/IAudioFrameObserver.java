// Stand-in for the Agora RTC SDK (io.agora.rtc.IAudioFrameObserver, served by no registry): the
// raw audio frame callbacks. The stand-in engine captures no audio: it hands onRecordFrame the
// recorded frames a test gives it (RtcEngine.recorded) and calls none of the others.
package io.agora.rtc;

public interface IAudioFrameObserver {
    boolean onRecordFrame(byte[] samples, int numOfSamples, int bytesPerSample, int channels, int samplesPerSec);

    boolean onPlaybackFrame(byte[] samples, int numOfSamples, int bytesPerSample, int channels, int samplesPerSec);

    boolean onPlaybackFrameBeforeMixing(byte[] samples, int numOfSamples, int bytesPerSample, int channels, int samplesPerSec, int uid);

    boolean onPlaybackFrameBeforeMixingEx(byte[] samples, int numOfSamples, int bytesPerSample, int channels, int samplesPerSec, int uid, String channelId);

    boolean onMixedFrame(byte[] samples, int numOfSamples, int bytesPerSample, int channels, int samplesPerSec);

    boolean isMultipleChannelFrameWanted();
}
