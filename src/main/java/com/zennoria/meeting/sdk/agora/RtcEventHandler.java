package com.zennoria.meeting.sdk.agora;

import com.zennoria.meeting.sdk.basis.EventListener;

import io.agora.rtc.video.VideoEncoderConfiguration;

/**
 * The engine's event handler for {@link AgoraMeetingEngine}: the translation of
 * {@link AgoraEventHandler}, set up the way the engine joins and leaves.
 */
class RtcEventHandler extends AgoraEventHandler {

    /**
     * False for a subscribe-only join, which publishes no local streams.
     */
    private boolean publishEnabled = true;

    void setEventListener(EventListener listener) {
        setListener(listener);
    }

    void setDimensions(VideoEncoderConfiguration.VideoDimensions dimensions) {
        setVideoDimensions(dimensions);
    }

    void setPublishEnabled(boolean publishEnabled) {
        this.publishEnabled = publishEnabled;
    }

    /**
     * Called before the engine leaves: a plain leave is reported as onLeaveRoom, a leave that
     * disconnects as onCloseRoom.
     */
    void notifyLeave(boolean disconnect) {
        setHosting(!disconnect);
    }

    /**
     * Back to a fresh session: a join, publishing.
     */
    void reset() {
        publishEnabled = true;
        setCreatingRoom(false);
        setHosting(false);
    }

    /**
     * The microphone state matters only while the local audio is published.
     */
    @Override
    public void onLocalAudioStateChanged(int state, int error) {
        if (!publishEnabled) {
            MeetingLogger.d("onLocalAudioStateChanged ignored, not publishing: " + state);
            return;
        }
        super.onLocalAudioStateChanged(state, error);
    }
}
