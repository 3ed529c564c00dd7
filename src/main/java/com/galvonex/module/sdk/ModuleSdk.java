package com.galvonex.module.sdk;

/**
 * Entry for code outside the shell that wants a module by key.
 */
public final class ModuleSdk {

    private static final ModuleSdk INSTANCE = new ModuleSdk();

    private ModuleSdk() {
    }

    public static ModuleSdk getInstance() {
        return INSTANCE;
    }

    public ModuleInfo getModule(String key) {
        return ModuleManager.getInstance().findModule(key);
    }
}
