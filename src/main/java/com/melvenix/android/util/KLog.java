package com.melvenix.android.util;

import com.galvonex.logging.Logger;

/** The older screens' debug log: the same log as Logger, under their tag. */
public final class KLog {

    private KLog() {
    }

    public static void d(String tag, String message) {
        Logger.d(tag, message);
    }
}
