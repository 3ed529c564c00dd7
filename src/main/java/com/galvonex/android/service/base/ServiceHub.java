package com.galvonex.android.service.base;

import android.content.Context;

import com.galvonex.context.AppContextHolder;

import java.util.HashMap;
import java.util.Map;

/**
 * Looks services up by name ("runtime", "JsBridgeUtil", "FileStorage", "Application", ...). The
 * app's providers are registered on first use from the provider classes present in this build;
 * more can be added with {@link #register}. A name nobody provides gives null.
 */
public final class ServiceHub {

    /** The app's providers, by class name; a class missing from the build is left out. */
    private static final String[] APP_PROVIDERS = {
            "com.galvonex.service.provider.RuntimeProvider",
            "com.galvonex.service.provider.JsBridgeProvider",
            "com.galvonex.service.provider.FileStorageProvider",
            "com.galvonex.service.provider.ApplicationProvider",
    };

    private static volatile ServiceHub instance;

    private final Map<String, IYzjProvider<?>> providers = new HashMap<>();
    private final Map<String, Object> services = new HashMap<>();

    private ServiceHub() {
        for (String className : APP_PROVIDERS) {
            try {
                register((IYzjProvider<?>) Class.forName(className).getDeclaredConstructor().newInstance());
            } catch (Exception | LinkageError ignored) {
                // Not in this build.
            }
        }
    }

    public static ServiceHub getInstance() {
        if (instance == null) {
            synchronized (ServiceHub.class) {
                if (instance == null) {
                    instance = new ServiceHub();
                }
            }
        }
        return instance;
    }

    /** Adds (or replaces) the provider of its service name; the service is made on first use. */
    public synchronized void register(IYzjProvider<?> provider) {
        providers.put(provider.getServiceName(), provider);
        services.remove(provider.getServiceName());
    }

    /** The service of that name, made by its provider on the first call; null when none. */
    public synchronized Object getService(String name) {
        Object service = services.get(name);
        if (service == null) {
            IYzjProvider<?> provider = providers.get(name);
            if (provider == null) {
                return null;
            }
            Context context = getApplicationContext();
            provider.applyOptions(context);
            service = provider.newService(context);
            if (service != null) {
                services.put(name, service);
            }
        }
        return service;
    }

    public Context getApplicationContext() {
        return AppContextHolder.getAppContext();
    }
}
