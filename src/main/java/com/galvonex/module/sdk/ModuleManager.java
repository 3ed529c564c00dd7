package com.galvonex.module.sdk;

import androidx.collection.ArrayMap;

import com.galvonex.context.AppContextHolder;
import com.galvonex.module.sdk.data.UserWrapper;
import com.galvonex.module.sdk.factory.IModuleProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's modules (home tabs) by key: made by the registered module providers on first use and
 * kept; also holds the signed-in user and the language the modules see. The app's own provider
 * (YzjNativeModuleProvider) is registered when present in the build.
 */
public final class ModuleManager {

    private static final String APP_PROVIDER = "com.galvonex.module.YzjNativeModuleProvider";
    private static volatile ModuleManager instance;

    private final List<IModuleProvider> providers = new ArrayList<>();
    private final ArrayMap<String, ModuleProvider> modules = new ArrayMap<>();
    private UserWrapper user;
    private String language;

    private ModuleManager() {
        try {
            register((IModuleProvider) Class.forName(APP_PROVIDER).getDeclaredConstructor().newInstance());
        } catch (Exception | LinkageError ignored) {
            // Not in this build.
        }
    }

    public static ModuleManager getInstance() {
        if (instance == null) {
            synchronized (ModuleManager.class) {
                if (instance == null) {
                    instance = new ModuleManager();
                }
            }
        }
        return instance;
    }

    /**
     * The implementation of a module's service interface that the build carries (declared in a
     * META-INF/services file that the class loader sees), or null when no module provides it.
     */
    public static <T> T getService(Class<T> service, ClassLoader classLoader) {
        try {
            java.util.Iterator<T> found = java.util.ServiceLoader.load(service, classLoader).iterator();
            return found.hasNext() ? found.next() : null;
        } catch (java.util.ServiceConfigurationError e) {
            return null;
        }
    }

    /** Adds a provider; its declared modules are taken at once. */
    public synchronized void register(IModuleProvider provider) {
        providers.add(provider);
        List<ModuleInfo> declared = provider.manifestOf();
        if (declared != null) {
            for (ModuleInfo module : declared) {
                add(module);
            }
        }
    }

    private void add(ModuleInfo module) {
        modules.put(module.getKey(), module);
        module.initModule(AppContextHolder.getApplication());
    }

    /** The module of the key, made by the first provider that makes one; null when none does. */
    public synchronized ModuleInfo findModule(String key) {
        ModuleProvider known = modules.get(key);
        if (known instanceof ModuleInfo) {
            return (ModuleInfo) known;
        }
        for (IModuleProvider provider : providers) {
            if (provider.of() == null) {
                continue;
            }
            ModuleInfo module = provider.of().create(key);
            if (module != null) {
                add(module);
                return module;
            }
        }
        return null;
    }

    /** The modules made so far, by key. */
    public synchronized ArrayMap<String, ModuleProvider> getModules() {
        return new ArrayMap<>(modules);
    }

    public void updateUser(UserWrapper user) {
        this.user = user;
    }

    public UserWrapper getUser() {
        return user;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getLanguage() {
        return language;
    }
}
