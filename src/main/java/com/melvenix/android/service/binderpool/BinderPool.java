package com.melvenix.android.service.binderpool;

import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.service.aidl.HybridBinder;
import com.melvenix.android.service.aidl.HybridCallback;
import com.galvonex.web.ui.WebLauncher;

/**
 * Hands out the app's binders by code. Code 0 is the HybridBinder, which opens a hybrid app in the
 * web container. An unknown code gives no callback.
 */
public final class BinderPool {

    public static final int BINDER_HYBRID = 0;

    /** Told the binder once it is ready. */
    public interface BinderCallback<T> {
        void onBinderReady(T binder);
    }

    private static final HybridBinder HYBRID_BINDER = new HybridBinderImpl();

    private BinderPool() {
    }

    @SuppressWarnings("unchecked")
    public static <T> void queryBinder(int code, BinderCallback<T> callback) {
        if (code == BINDER_HYBRID && callback != null) {
            callback.onBinderReady((T) HYBRID_BINDER);
        }
    }

    private static final class HybridBinderImpl extends Binder implements HybridBinder {
        @Override
        public void openHybridApp(String appName, String appId, String path, HybridCallback callback) throws RemoteException {
            WebLauncher.openByAppIdAndUrl(MelvenixApplication.getContext(), appId, appName);
            if (callback != null) {
                callback.onResult(path);
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
