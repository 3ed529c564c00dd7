package com.galvonex.utils;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.galvonex.context.AppContextHolder;

/** Whether the app may record audio, answered through a callback (on the caller's thread). */
public final class PermissionChecker {

    /** Told whether the permission is held. */
    public interface ResultCallback {
        void onResult(boolean granted);
    }

    private PermissionChecker() {
    }

    /** Checks the microphone permission that voice messages need. */
    public static void check(ResultCallback callback) {
        boolean granted = ContextCompat.checkSelfPermission(AppContextHolder.getAppContext(),
                Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
        callback.onResult(granted);
    }
}
