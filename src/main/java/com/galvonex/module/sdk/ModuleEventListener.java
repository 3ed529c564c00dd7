package com.galvonex.module.sdk;

import android.os.Bundle;

/**
 * Hears events a module raises (e.g. "unread changed") for the app's shell.
 */
public interface ModuleEventListener {
    default void onModuleEvent(String moduleKey, String event, Bundle data) {
    }
}
