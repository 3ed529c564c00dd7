package com.melvarex.x.collect.support;

import android.content.Context;
import android.content.SharedPreferences;

import com.melvenix.android.config.MelvenixApplication;

/** A named store of the collectors' small values, kept in the app's shared preferences. */
public final class PrefStore {

    private final SharedPreferences preferences;

    private PrefStore(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public static PrefStore of(String name) {
        return new PrefStore(MelvenixApplication.getContext().getSharedPreferences(name, Context.MODE_PRIVATE));
    }

    public int getInt(String key, int def) {
        return preferences.getInt(key, def);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }
}
