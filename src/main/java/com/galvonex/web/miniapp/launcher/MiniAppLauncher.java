/*
 * Process-wide singleton that starts a mini app from an id and a pid. It builds a MiniAppPackage
 * from the two values, wraps it in the hybrid runtime's MiniAppSource, and asks that source to set
 * up the app with the application context.
 */
package com.galvonex.web.miniapp.launcher;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melvenix.android.config.MelvenixApplication;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.HybridError;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.SetupCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.b.HybridPageInfo;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.b.MiniAppSource;
import com.galvonex.web.miniapp.data.MiniAppPackage;

public class MiniAppLauncher {

    /**
     * Volatile, so the double-checked locking in getInstance hands other threads a fully built
     * launcher.
     */
    private static volatile MiniAppLauncher instance;

    private MiniAppLauncher() {
    }

    /**
     * Checks once without the lock, then again inside it, so two racing threads still create only
     * one instance.
     */
    public static MiniAppLauncher getInstance() {
        if (instance == null) {
            synchronized (MiniAppLauncher.class) {
                if (instance == null) {
                    instance = new MiniAppLauncher();
                }
            }
        }
        return instance;
    }

    public void openMiniApp(@NonNull String appId, @NonNull String pid) {
        MiniAppPackage appInfo = new MiniAppPackage();
        // The middle argument is null; only appId and pid come from the caller.
        appInfo.init(appId, null, pid);
        MiniAppSource miniAppSource = new MiniAppSource(appInfo);
        miniAppSource.setup(MelvenixApplication.getContext(), appId, new SetupCallback() {
            @Override
            public void onSuccess(HybridPageInfo pageInfo) {
            }

            @Override
            public void onFail(int errorCode, String errorMessage, HybridPageInfo page) {
            }

            @Override
            public void onError(String appId, @Nullable HybridError error) {
            }
        });
    }
}
