package com.zennoria.meeting.sdk.basis;

/**
 * A meeting engine that also beautifies and paces the local video.
 */
public interface BeautyManager extends MeetingEngine {

    void setBeautyParams(boolean enabled, BeautyParams params);

    BeautyParams getBeautyParams();

    boolean isEnableBeauty();

    void setFrameRate(int frameRate);

    int getFrameRate();

    /**
     * Marks the call ring as playing; ending it stops the ring's sound effects.
     */
    void setRingPlaying(boolean playing);

    default void setBeauty(boolean enabled, BeautyParams params) {
        setBeautyParams(enabled, params);
    }

    /**
     * Turns beautification off and keeps the levels for the next time.
     */
    default void stopBeautyEffect() {
        setBeautyParams(false, getBeautyParams());
    }
}
