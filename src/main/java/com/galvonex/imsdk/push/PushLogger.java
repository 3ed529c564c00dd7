package com.galvonex.imsdk.push;

import com.galvonex.logging.Logger;

/** The log of the commands the IM link pushes, kept in the log file with the link's tag. */
public final class PushLogger {
    private static final String TAG = "yzj-im-push";

    private PushLogger() {
    }

    public static void log(String source, String message) {
        Logger.dl(TAG, source + ": " + message);
    }
}
