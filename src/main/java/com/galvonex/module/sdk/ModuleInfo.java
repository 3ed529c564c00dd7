package com.galvonex.module.sdk;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.galvonex.module.sdk.callback.ModuleCallback;
import com.galvonex.module.sdk.route.RouteExecutor;

/**
 * One module of the app (a home tab): its key, the fragment that shows it (with its arguments),
 * and the executor of the routes it opens.
 */
public abstract class ModuleInfo extends ModuleProvider {

    private final String key;
    private final Class<? extends Fragment> fragmentClass;
    private final Bundle data;
    private RouteExecutor routeExecutor;

    public ModuleInfo(String key, Class<? extends Fragment> fragmentClass, Bundle data) {
        this.key = key;
        this.fragmentClass = fragmentClass;
        this.data = data;
    }

    /** Prepares the module once, when it is first made. */
    public abstract void initModule(@NonNull Application app);

    @Override
    public String getKey() {
        return key;
    }

    public Class<? extends Fragment> getFragmentClass() {
        return fragmentClass;
    }

    public void setRouteExecutor(RouteExecutor routeExecutor) {
        this.routeExecutor = routeExecutor;
    }

    /** A new fragment of the module, with a copy of its arguments. */
    public Fragment build() {
        try {
            Fragment fragment = fragmentClass.getDeclaredConstructor().newInstance();
            if (data != null) {
                fragment.setArguments(new Bundle(data));
            }
            return fragment;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot make the fragment of module " + key, e);
        }
    }

    public boolean open(Context context, String uri, Bundle bundle) {
        return open(context, uri, bundle, null);
    }

    /** Opens a route of the module; false (and the callback told) when it has no executor. */
    public boolean open(Context context, String uri, Bundle bundle, ModuleCallback callback) {
        if (routeExecutor == null) {
            if (callback != null) {
                callback.onFail("Module " + key + " opens no routes");
            }
            return false;
        }
        return routeExecutor.execute(context, uri, bundle, callback);
    }
}
