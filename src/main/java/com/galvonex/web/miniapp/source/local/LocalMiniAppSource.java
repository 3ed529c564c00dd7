/*
 * Copies a mini app package bundled in the app's assets into the cache directory, synchronously on
 * the calling thread, and reports the result through the given Callback. Whatever the local
 * outcome, it then starts a remote check through the repository and passes an internal callback
 * that ignores the result.
 */
package com.galvonex.web.miniapp.source.local;

import androidx.annotation.NonNull;

import com.melvenix.android.config.MelvenixApplication;
import com.galvonex.common.util.FileUtils;
import com.galvonex.web.util.WebLogger;
import com.galvonex.web.miniapp.data.MiniAppPackage;
import com.galvonex.web.miniapp.data.MiniAppRemoteData;
import com.galvonex.web.miniapp.source.MiniAppRepository;
import com.galvonex.web.miniapp.source.MiniAppSource;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 本地应用包加载器
 */
public class LocalMiniAppSource implements MiniAppSource {

    /**
     * Does nothing on every event, so the remote check started at the end of copyPrepackage can
     * download into the cache without reporting back to anyone.
     */
    private Callback emptyCallback = new Callback() {
        @Override
        public void onSuccess(MiniAppRemoteData data) {

        }

        @Override
        public void onNoUpdate() {

        }

        @Override
        public void onFail(String msg) {

        }
    };

    public LocalMiniAppSource() {

    }

    public void copyPrepackage(@NonNull MiniAppPackage appInfo, @NonNull Callback cb) {
        try {
            long startTime = System.currentTimeMillis();
            // The asset is opened before the updatable check, so a missing "miniapp/" plus package
            // name reaches the IOException branch and reports onFail even when no copy was needed.
            InputStream ioStream = MelvenixApplication.getContext().getAssets().open("miniapp/"
                    + appInfo.getPackageName());
            if (appInfo.isPrepackageUpdatable()) {
                //把assets里面的应用包拷贝到缓存目录中
                WebLogger.log("miniapp prepackage is need update");
                WebLogger.log("miniapp prepackage copy start");
                // The local copy is named by appId alone, while the remote check names its
                // downloads appId + "_" + pid.
                File target = new File(appInfo.getCacheDir(), appInfo.getAppId());
                if (target.exists())
                    target.delete();
                if (FileUtils.writeFileFromStream(target, ioStream)) {
                    WebLogger.log("miniapp prepackage copy complete, cost time: " +
                            (System.currentTimeMillis() - startTime));
                    cb.onSuccess(null);
                } else {
                    WebLogger.log("miniapp prepackage copy fail, writeFileFromIS return false !");
                    cb.onFail("miniapp prepackage copy fail, writeFileFromIS return false !");
                }
            } else {
                WebLogger.log("miniapp local prepackage is unchanged");
                cb.onNoUpdate();
            }
            ioStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            WebLogger.log("miniapp prepackage copy fail, IOException throws !");
            cb.onFail("prepackage copy fail: " + e.getLocalizedMessage());
        }
        // Runs after the success, no-update and IOException paths alike, so every call also queues
        // a remote check.
        MiniAppRepository.getInstance().loadRemote(appInfo, emptyCallback);
    }

}
