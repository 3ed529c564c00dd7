package com.galvonex.update;

/**
 * States of an app update download as shown to the user, and the hex digits used to print an
 * MD5 digest.
 */
public final class UpdateState {
    public static final String STATE_IDLE = "idle";
    public static final String STATE_WAITING = "waiting";
    public static final String STATE_START = "start";
    public static final String STATE_DOWNLOADING = "downloading";
    public static final String STATE_PAUSED = "paused";
    public static final String STATE_DOWNLOADED = "downloaded";
    public static final String STATE_ERROR = "error";
    public static final String STATE_CANCELED = "canceled";

    public static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
            'a', 'b', 'c', 'd', 'e', 'f'};

    private UpdateState() {
    }
}
