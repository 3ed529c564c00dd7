package com.melvenix.android.ui.model;

import android.os.Handler;
import android.os.Looper;

import com.dornemex.eas.eclite.model.PortalModel;
import com.melvenix.android.dao.PortalModelDao;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Reads the apps that the user chose for the workbench from the local app store off the main
 * thread and hands them back on the main thread.
 */
public class XtAppChooseModel {

    /**
     * Told the outcome of {@link #loadApps}. {@link #onLoaded} and {@link #onEmpty} are the calls
     * the model makes; screens may override them or the names they lead to.
     */
    public abstract static class AppChooseCallback {
        public void onLoaded(List<PortalModel> portalModels) {
            onAppsLoaded(portalModels);
        }

        public void onAppsLoaded(List<PortalModel> portalModels) {
        }

        public void onEmpty() {
            onNoApps();
        }

        public void onNoApps() {
            onFail();
        }

        public void onFail() {
        }
    }

    private static ExecutorService executor;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static synchronized ExecutorService executor() {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        return executor;
    }

    /** Stops the loading thread; the next load starts a new one. */
    public static synchronized void release() {
        if (executor != null) {
            executor.shutdown();
            executor = null;
        }
    }

    public void loadApps(AppChooseCallback callback) {
        loadApps(new PortalModelDao(""), callback);
    }

    public void loadApps(final PortalModelDao store, final AppChooseCallback callback) {
        executor().execute(new Runnable() {
            @Override
            public void run() {
                final List<PortalModel> apps = store.getPortalModels();
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (apps == null || apps.isEmpty()) {
                            callback.onEmpty();
                        } else {
                            callback.onLoaded(apps);
                        }
                    }
                });
            }
        });
    }
}
