/*
 * Writes debug lines to the Android log under one fixed tag while the static DEBUG flag is true,
 * prefixing the caller's tag to the message when it differs.
 */
package com.zennoria.meeting.sdk.agora;

import android.text.TextUtils;
import android.util.Log;

class AgoraLog {
    private static final String TAG = "e";

    static boolean DEBUG = true;

    static void debug(String msg) {
        debug(TAG, msg);
    }

    static void debug(String userTag, String msg) {
        if (!DEBUG) return;

        String tag = TAG;
        if (!TextUtils.equals(userTag, tag)) {
            msg = userTag + " " + msg;
        }
        Log.d(tag, msg);
    }
}
