package com.galvonex.module.sdk;

import android.os.Bundle;

/**
 * Hears data a module hands to the app's shell.
 */
public interface ModuleDataListener {
    default void onModuleData(String moduleKey, Bundle data) {
    }
}
