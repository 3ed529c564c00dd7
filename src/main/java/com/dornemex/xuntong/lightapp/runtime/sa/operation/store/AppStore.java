package com.dornemex.xuntong.lightapp.runtime.sa.operation.store;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The key-value store of one light app's pages, kept on the device; each app has its own.
 */
final class AppStore {

    private AppStore() {
    }

    static SharedPreferences of(Context context, String appId) {
        return context.getSharedPreferences("lightapp_store_" + (appId == null ? "" : appId), Context.MODE_PRIVATE);
    }
}
