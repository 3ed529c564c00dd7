package com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.a.SourceProvider;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.JsonUtils;
import com.galvonex.appcenter.requests.GetAppInfoRequest;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.networksdk.network.Response;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.domain.AppInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Finds where an app's pages come from and hands them to a page loader: a hybrid app's pages from
 * its package (zip, downloaded when missing), any other app's page from the address the server
 * gives for it. Package work runs on the hybrid work thread.
 */
public class HybridManager {

    private static volatile HybridManager instance;

    private final HandlerThread workThread;
    private final Handler workHandler;
    private final SourceProvider sourceProvider = new SourceProvider();
    /** The package of each hybrid app, as the server last described it. */
    private final Map<String, AppInfo> packages = new ConcurrentHashMap<>();

    private HybridManager() {
        workThread = new HandlerThread("hybrid");
        workThread.start();
        workHandler = new Handler(workThread.getLooper());
    }

    public static HybridManager getInstance() {
        if (instance == null) {
            synchronized (HybridManager.class) {
                if (instance == null) {
                    instance = new HybridManager();
                }
            }
        }
        return instance;
    }

    public HandlerThread getWorkThread() {
        return workThread;
    }

    public Handler getWorkHandler() {
        return workHandler;
    }

    public Handler getWorkerHandler() {
        return workHandler;
    }

    /** The package of the app known on this device, or null when none is known yet. */
    public com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.entity.HybridPageEntity getLocalPage(String appId) {
        AppInfo known = appId == null ? null : packages.get(appId);
        if (known == null) {
            return null;
        }
        Integer version = known.getVersion();
        return new com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.entity.HybridPageEntity(appId, version == null ? 0 : version);
    }

    /** Makes a mini app's package ready (its sandbox source) and tells the session. */
    public void load(final com.galvonex.web.miniapp.data.MiniAppPackage miniAppPackage, final HybridSession session) {
        workHandler.post(new Runnable() {
            @Override
            public void run() {
                new com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.b.MiniAppSource(miniAppPackage)
                        .setup(context(), miniAppPackage.getAppId(), session);
            }
        });
    }

    public void loadPage(String appId, HybridPageLoader loader) {
        loadPage(appId, loader, false);
    }

    public void load(String appId, HybridPageLoader loader, boolean refresh) {
        loadPage(appId, loader, refresh);
    }

    /** Asks the server for the app's latest package (loader may be null: the package is only made ready). */
    public void checkUpdate(String appId, HybridPageLoader loader) {
        loadPage(appId, loader, true);
    }

    /**
     * Loads the app's page into loader (which may be null: then the package is only made ready).
     * A known package is used at once unless refresh asks the server for the app's latest one;
     * without an answer from the server the known package, else the app's address, is used.
     */
    public void loadPage(final String appId, final HybridPageLoader loader, boolean refresh) {
        AppInfo known = packages.get(appId);
        if (known != null && !refresh) {
            openPackage(known, loader);
            return;
        }
        NetworkClient.getInstance().enqueue(new GetAppInfoRequest(appId, new Response.ResponseCallback<PortalModel>() {
            @Override
            protected void onSuccess(PortalModel model) {
                AppInfo info = toPackage(appId, model);
                if (info != null) {
                    packages.put(appId, info);
                    openPackage(info, loader);
                } else {
                    packages.remove(appId);
                    openAddress(appId, loader);
                }
            }

            @Override
            protected void onError(NetworkException e) {
                AppInfo cached = packages.get(appId);
                if (cached != null) {
                    openPackage(cached, loader);
                } else {
                    openAddress(appId, loader);
                }
            }
        }));
    }

    /** The package of a hybrid app, or null when the app is no hybrid app. */
    private static AppInfo toPackage(String appId, PortalModel model) {
        if (model == null || !model.isEnableHybrid || model.hybridInfo == null) {
            return null;
        }
        AppInfo info = JsonUtils.getGson().fromJson(model.hybridInfo, AppInfo.class);
        info.setAppId(appId);
        if (info.getAppName() == null) {
            info.setAppName(model.getAppName());
        }
        return info;
    }

    private void openPackage(final AppInfo info, final HybridPageLoader loader) {
        workHandler.post(new Runnable() {
            @Override
            public void run() {
                sourceProvider.getSource(context(), info, loader);
            }
        });
    }

    private void openAddress(final String appId, final HybridPageLoader loader) {
        sourceProvider.getSourceByAppId(context(), appId, loader);
    }

    private static Context context() {
        return MelvenixApplication.getContext();
    }
}
