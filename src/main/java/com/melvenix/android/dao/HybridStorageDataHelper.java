package com.melvenix.android.dao;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The data that hybrid (light) apps keep on the device: text values under keys, each app apart
 * from the others.
 */
public class HybridStorageDataHelper {

    private final Context context;

    public HybridStorageDataHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    private SharedPreferences of(String appId) {
        return context.getSharedPreferences("hybrid_storage_" + (appId == null ? "" : appId), Context.MODE_PRIVATE);
    }

    public boolean saveData(String appId, String key, String value) {
        return key != null && of(appId).edit().putString(key, value).commit();
    }

    /** The value kept under key, or null. */
    public String getData(String appId, String key) {
        return key == null ? null : of(appId).getString(key, null);
    }

    public boolean deleteData(String appId, String key) {
        return key != null && of(appId).edit().remove(key).commit();
    }

    public boolean clearData(String appId) {
        return of(appId).edit().clear().commit();
    }

    /** The keys the app keeps values under, in order. */
    public List<String> getKeys(String appId) {
        List<String> keys = new ArrayList<>(of(appId).getAll().keySet());
        Collections.sort(keys);
        return keys;
    }
}
