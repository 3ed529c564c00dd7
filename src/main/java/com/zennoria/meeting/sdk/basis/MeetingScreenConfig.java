package com.zennoria.meeting.sdk.basis;

/**
 * The video sizes a meeting asks for (large screen, small screen), as the meeting screen passes
 * them to the engine.
 */
public class MeetingScreenConfig extends VideoConfig {

    public MeetingScreenConfig(int largeWidth, int largeHeight, int smallWidth, int smallHeight) {
        super(largeWidth, largeHeight, smallWidth, smallHeight);
    }
}
