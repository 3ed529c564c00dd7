package com.galvonex.meeting.live.config;

import com.galvonex.meeting.live.feature.EnableChecker;

/**
 * The live module's settings that the app hands in at start (MeetingBootstrap).
 */
public final class LiveConfig {

    private static final LiveConfig INSTANCE = new LiveConfig();

    private EnableChecker enableChecker;

    private LiveConfig() {
    }

    public static LiveConfig getInstance() {
        return INSTANCE;
    }

    public void setEnableChecker(EnableChecker enableChecker) {
        this.enableChecker = enableChecker;
    }

    /** Sharing the screen in a live is turned on (false until the app hands in its checker). */
    public boolean isScreenShareEnabled() {
        return enableChecker != null && enableChecker.isEnable();
    }
}
