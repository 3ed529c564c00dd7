// Stand-in for the Agora RTC SDK (io.agora.rtc.models.ChannelMediaOptions, served by no registry).
package io.agora.rtc.models;

public class ChannelMediaOptions {
    public boolean autoSubscribeAudio = true;
    public boolean autoSubscribeVideo = true;
}
