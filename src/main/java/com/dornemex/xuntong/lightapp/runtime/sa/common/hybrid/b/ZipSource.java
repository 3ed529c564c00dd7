/*
 * Page source backed by a zip package for one AppInfo, kept in the hybrid cache directory under a
 * name built from env, app id, version, channel and md5. setup uses the cached zip when its md5
 * matches; otherwise it queues the caller and calls download(). Queued callbacks are answered in
 * one batch by notifyAllAvailable or notifyFailure and then removed. A static set of keys stops a
 * second download for the same app, environment and user, and a caller that finds its key taken
 * polls the cache every 3 seconds on the hybrid work thread until a valid zip appears. Routers,
 * base server path and first load url come from the setters first and otherwise from the AppInfo.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.b;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melvenix.android.domain.AppInfo;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.HybridCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.HybridManager;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.entity.AssetConfigEntity;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.HybridFileUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.JsonUtils;
import com.galvonex.common.util.EncryptUtils;
import com.galvonex.logging.Logger;
import com.galvonex.web.download.ZipDownloader;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;

public class ZipSource extends BaseSource {

    private static final String TAG = "b";
    private AppInfo app;
    /**
     * Callers waiting for the zip; each notify method answers every one and empties the list.
     */
    private List<HybridCallback> callbacks = Collections.synchronizedList(new ArrayList<HybridCallback>());

    /**
     * Static, so it is shared by every instance: a key added by one source's download blocks
     * downloads of the same key by any source until the downloader reports cancel, fail or
     * success.
     */
    private static Set<String> downloadingKeys = new HashSet<>();
    private List<Pair<String, String>> routers;

    /**
     * Raw router JSON from setRouters; when non-empty it takes priority over app.getRouters().
     */
    private String routersJson;
    private final int retryCount = 0;
    private Handler mHandler;

    public ZipSource() {
        // Built on the looper of the hybrid manager's work thread, so polling and the
        // notifications it triggers run there, not on the thread that called setup.
        mHandler = new Handler(HybridManager.getInstance().getWorkThread().getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                int code = msg.what;
                // Message 0 is the poll. If a file with the expected md5 now exists, its path is
                // stored and all waiters are notified; otherwise a new poll is scheduled 3000 ms
                // later, with no limit on attempts.
                if(code == 0) {
                    String path = HybridFileUtils.getCacheDirPath();
                    String name = buildZipName(app);
                    if(isZipValid(path, name)) {
                        app.setZipPath(path + name);
                        notifyAllAvailable();
                    } else {
                        // Removing first keeps at most one poll pending, even when download() has
                        // also scheduled one.
                        mHandler.removeMessages(0);
                        mHandler.sendEmptyMessageDelayed(0, 3000);
                    }
                }
            }
        };
    }

    /**
     * The file name is built from the argument, but the expected md5 comes from this.app, which
     * setup may have kept from an earlier call.
     */
    private boolean isLocalZipValid(AppInfo appInfo) {
        String path = HybridFileUtils.getCacheDirPath();
        String name = buildZipName(appInfo);
        File f = new File(path + name);
        if(f.exists()) {
            String md5 = EncryptUtils.encryptMD5File2String(f);
            // The md5s are compared ignoring case, so upper-case and lower-case hex digests match.
            return md5 != null && md5.equalsIgnoreCase(this.app.getMD5());
        }
        return false;
    }

    private synchronized void notifyAllAvailable() {
        // Walks backwards so that removing index i does not shift entries still to be visited;
        // each callback is called once and then dropped.
        for (int i = callbacks.size() - 1; i >= 0; i--) {
            HybridCallback item = callbacks.get(i);
            item.onAvailable(ZipSource.this);
            callbacks.remove(i);
        }
    }

    private void markDownloading() {
        downloadingKeys.add(buildDownloadKey());
    }

    private void unmarkDownloading() {
        downloadingKeys.remove(buildDownloadKey());
    }

    /**
     * Parts are joined without separators: app "a1", env "prod", open_eid "e9" and userId "u7"
     * give "a1prode9u7". Without a current user only the app id and env are used.
     */
    private String buildDownloadKey() {
        if (Me.get() != null) {
            return app.getAppId() + app.getEnv() + Me.get().open_eid + Me.get().userId;
        } else {
            return app.getAppId() + app.getEnv();
        }
    }

    private void download() {
        String dirName = HybridFileUtils.getCacheDirPath();
        String zipName = buildZipName(app);
        // When a valid zip is already cached, no download happens. The zip's asset config is read
        // first so that the intercept path, index page and routers are on the AppInfo before
        // waiters are told.
        if (isZipValid(dirName, zipName)) {
            AssetConfigEntity assetsConfigEntity = HybridFileUtils.readAssetConfig(HybridFileUtils.getCacheDirPath() + buildZipName(app));
            if (assetsConfigEntity != null) {
                app.setBaseServerPath(assetsConfigEntity.getInterceptPath());
                app.setFirstLoadUrl(assetsConfigEntity.getAppIndex());
                if (assetsConfigEntity.getRouters() != null) {
                    app.setRouters(JsonUtils.getGson().toJson(assetsConfigEntity.getRouters()));
                }
            }
            app.setZipPath(dirName + zipName);
            notifyAllAvailable();
            return;
        }

        Logger.info(TAG, "downloadZip: " + app.toString());
        Logger.info(TAG, "downloadZip: " + app.getDownloadUrl());
        String downloaderZipName = "temp_" + System.currentTimeMillis() + "_" + zipName;
        String downloadedPath = new File(dirName).getAbsolutePath() + File.separator + downloaderZipName;
        // A key that is free starts a download. A key that is taken leaves this source to wait by
        // polling the cache through message 0.
        if (!isDownloading()) {
            markDownloading();
            ZipDownloader downloader = new ZipDownloader();
            // Every outcome releases the key first. A cancel notifies nobody, so queued callbacks
            // stay in the list until a later notify.
            downloader.download(app.getDownloadUrl(), zipName ,app.getSize(), app.getMD5(), new ZipDownloader.Callback() {
                @Override
                public void onCancel() {
                    unmarkDownloading();
                }

                @Override
                public void onFail(String message) {
                    unmarkDownloading();
                    notifyFailure(message);
                }

                @Override
                public void onSuccess(String path) {
                    unmarkDownloading();
                    app.setZipPath(path);
                    notifyAllAvailable();
                }
            });
            Logger.debug("hybrid", "start download");
        } else {
            mHandler.removeMessages(0);
            mHandler.sendEmptyMessageDelayed(0, 3000);
        }
    }

    /**
     * Needs no instance; the same name is used by the setup check, the fast path in download() and
     * the polling handler.
     */
    public static String buildZipName(AppInfo app) {
        return ZipDownloader.buildZipFileName(app.getEnv(), app.getAppId(), app.getVersion(), app.getChannel(), app.getMD5());
    }

    private boolean isZipValid(String path, String name) {
        File f = new File(path + name);
        if(f.exists()) {
            String md5 = EncryptUtils.encryptMD5File2String(f);
            return md5 != null && md5.equalsIgnoreCase(this.app.getMD5());
        }
        return false;
    }

    private boolean isDownloading() {
        return downloadingKeys.contains(buildDownloadKey());
    }

    private synchronized void notifyFailure(String msg) {
        for (int i = callbacks.size() - 1; i >= 0; i--) {
            HybridCallback item = callbacks.get(i);
            // Failures are always reported with code 0 from this source.
            item.onFailure(0, msg, ZipSource.this);
            callbacks.remove(i);
        }
    }

    @Override
    public String getTitleColor() {
        if(app != null) {
            return app.getTitleBgColor();
        }
        return null;
    }

    @Override
    public String getTitleBgColor() {
        if(app != null) {
            return app.getTitleBgColor();
        }
        return null;
    }

    @Override
    public String getNavigationBarTextStyle() {
        return null;
    }

    @Override
    public String getNavigationStyle() {
        return null;
    }

    @Override
    public List<Pair<String, String>> getRouters() {
        // Parsed once and cached; only an empty setRouters clears the cache, so the next call
        // parses again. The JSON is expected to be an array of two-string arrays:
        // [["/a","x.html"]] gives the pair (/a, x.html). On a parse error the pairs read so far
        // are kept and the error is logged.
        if (routers == null) {
            routers = new ArrayList<>();
            String routersJson;
            if (TextUtils.isEmpty(this.routersJson)) {
                routersJson = app != null ? app.getRouters() : null;
            } else {
                routersJson = this.routersJson;
            }
            if (!TextUtils.isEmpty(routersJson)) {
                try {
                    JSONArray array = new JSONArray(routersJson);
                    for(int i = 0; i < array.length(); i++) {
                        JSONArray sub = array.getJSONArray(i);
                        // A non-string element or a sub-array shorter than two throws, which is
                        // caught below and ends the loop.
                        routers.add(new Pair<>((String) sub.get(0), (String) sub.get(1)));
                    }
                } catch (Exception e) {
                    Logger.error(TAG, "getRouters => " + e.getMessage());
                }
            }
        }
        return routers;
    }

    @Override
    public String getBaseServerPath() {
        // Uses the setter value when it is non-empty and otherwise the AppInfo's. That fallback
        // dereferences app, so setup must have run first.
        return TextUtils.isEmpty(mBaseServerPath) ? app.getBaseServerPath() : mBaseServerPath;
    }

    @Override
    public String getFirstLoadUrl() {
        return TextUtils.isEmpty(mFirstLoadUrl) ? app.getFirstLoadUrl() : mFirstLoadUrl;
    }

    @Override
    public String getZipPath() {
        if(app != null) {
            return app.getZipPath();
        }
        return null;
    }

    @Override
    public void setup(@NonNull Context context, @NonNull AppInfo appInfo, @Nullable HybridCallback callback) {
        mContext = context;
        // An earlier AppInfo is kept when it already has a first load url, such as one download()
        // copied from the asset config; otherwise the new one replaces it.
        if (this.app == null || TextUtils.isEmpty(this.app.getFirstLoadUrl())) {
            this.app = appInfo;
        }
        // On a valid cached zip the zip path and title colours are copied onto this.app, and the
        // callback is answered at once instead of being queued.
        if(isLocalZipValid(appInfo)) {
            Logger.debug("hybrid", "setup" + JsonUtils.getGson().toJson(appInfo));
            this.app.setZipPath(HybridFileUtils.getCacheDirPath() + buildZipName(appInfo));
            this.app.setTitleBgColor(appInfo.getTitleBgColor());
            this.app.setTitlePbColor(appInfo.getTitlePbColor());
            if (callback != null) {
                callback.onAvailable(this);
            }
        } else {
            this.app = appInfo;
            this.app.setDownload(false);
            if (callback != null) {
                // Queued before download() runs, so the fast path, a finished download or a poll
                // can answer it.
                callbacks.add(callback);
            }
            if (!this.app.isDownload()) {
                download();
            } else {
                this.app.setZipPath(HybridFileUtils.getCacheDirPath() + buildZipName(this.app));
                Logger.verbose("hybrid", "setup: downloaded notifyAllAvailable");
                notifyAllAvailable();
            }
        }
    }

    @Override
    public String getAppId() {
        // This getter, getMd5 and getVersion dereference app without a check, so they require
        // setup to have run.
        return app.getAppId();
    }

    @Override
    public Integer getChannel() {
        if(app != null) {
            return app.getChannel();
        }
        return 0;
    }

    @Override
    public String getMd5() {
        return app.getMD5();
    }

    @Override
    public Integer getVersion() {
        return app.getVersion();
    }

    @Override
    public void setRouters(String jsonString) {
        // The stored JSON is used at the next parse; an empty value also drops the cached pairs so
        // that they are rebuilt from the AppInfo.
        this.routersJson = jsonString;
        if (TextUtils.isEmpty(jsonString)) {
            routers = null;
        }
    }
}
