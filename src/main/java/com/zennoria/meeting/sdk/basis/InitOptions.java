package com.zennoria.meeting.sdk.basis;

import android.content.Context;

/**
 * Options to create a meeting engine with.
 */
public class InitOptions {

    public final Context context;
    public String appId;
    public String appKey;
    public boolean debug;
    /**
     * Live subtitles: the recognised text is shared with the room over the signaling channel.
     */
    public boolean enableRecognize;
    public boolean enableSignaling;
    /**
     * The app id of the signaling channel; the engine's appId when unset.
     */
    public String signalingConfig;
    /**
     * The folder the engine writes its log to, ending with a separator.
     */
    public String logDir;

    public InitOptions(Context context) {
        this.context = context;
        this.logDir = context.getFilesDir().getAbsolutePath() + "/";
    }
}
