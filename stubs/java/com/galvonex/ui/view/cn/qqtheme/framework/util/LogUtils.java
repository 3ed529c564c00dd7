// Stand-in for the AndroidPicker library's LogUtils (cn.qqtheme.framework, repackaged in the app
// under com.galvonex.ui.view; no registry serves it): debug lines to Android's log.
package com.galvonex.ui.view.cn.qqtheme.framework.util;

import android.util.Log;

public class LogUtils {

    private LogUtils() {
    }

    public static void debug(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }
}
