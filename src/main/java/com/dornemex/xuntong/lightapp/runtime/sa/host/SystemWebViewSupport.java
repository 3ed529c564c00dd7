package com.dornemex.xuntong.lightapp.runtime.sa.host;

import android.app.Activity;
import android.os.Build;
import android.webkit.WebView;

import com.melvenix.android.config.MelvenixApplication;

/**
 * Readies the system web view before a page uses it: from Android 9 a web view in a second
 * process of the app needs its own data directory.
 */
public final class SystemWebViewSupport {

    private static boolean prepared;

    private SystemWebViewSupport() {
    }

    public static synchronized void prepare(Activity activity) {
        if (prepared) {
            return;
        }
        prepared = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && !MelvenixApplication.isMainProcess()) {
            String process = MelvenixApplication.getProcessName();
            WebView.setDataDirectorySuffix(process.substring(process.lastIndexOf(':') + 1));
        }
    }
}
