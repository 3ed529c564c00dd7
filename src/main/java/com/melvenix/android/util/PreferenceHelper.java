package com.melvenix.android.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.melvenix.android.config.MelvenixApplication;

import java.util.Set;

/**
 * One named SharedPreferences file of the app. The file is looked up on each call, so a helper held
 * in a static field always writes to the running application's store.
 */
public class PreferenceHelper {

    private final String name;

    public PreferenceHelper(String name) {
        this.name = name;
    }

    private SharedPreferences sp() {
        return MelvenixApplication.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public SharedPreferences getSharedPreferences() {
        return sp();
    }

    public SharedPreferences.Editor getEditor() {
        return sp().edit();
    }

    public boolean contains(String key) {
        return sp().contains(key);
    }

    public boolean containsKey(String key) {
        return contains(key);
    }

    public void delete(String key) {
        sp().edit().remove(key).apply();
    }

    public void clear() {
        sp().edit().clear().commit();
    }

    /** An absent key reads as "". */
    public String getString(String key) {
        return sp().getString(key, "");
    }

    public String getStringValue(String key, String defValue) {
        return sp().getString(key, defValue);
    }

    public void putString(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public void putStringValue(String key, String value) {
        putString(key, value);
    }

    /** Writes at once, for values read again right after (e.g. by another process). */
    public boolean putStringCommit(String key, String value) {
        return sp().edit().putString(key, value).commit();
    }

    public boolean getBoolean(String key) {
        return sp().getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }

    public boolean getBooleanValue(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }

    public boolean readBoolean(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }

    /** A flag that has never been set reads as on. */
    public boolean getFlag(String key) {
        return sp().getBoolean(key, true);
    }

    public void putBoolean(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    public void putBooleanValue(String key, boolean value) {
        putBoolean(key, value);
    }

    public int getInt(String key) {
        return sp().getInt(key, 0);
    }

    public int getInt(String key, int defValue) {
        return sp().getInt(key, defValue);
    }

    public int getIntValue(String key, int defValue) {
        return sp().getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    public void putIntValue(String key, int value) {
        putInt(key, value);
    }

    public long getLong(String key) {
        return sp().getLong(key, 0L);
    }

    public long getLong(String key, long defValue) {
        return sp().getLong(key, defValue);
    }

    public long getLongValue(String key, long defValue) {
        return sp().getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        sp().edit().putLong(key, value).apply();
    }

    public void putLongValue(String key, long value) {
        putLong(key, value);
    }

    /** An absent set reads as null. */
    public Set<String> getStringSet(String key) {
        return sp().getStringSet(key, null);
    }

    public Set<String> getStringSet(String key, Set<String> defValues) {
        return sp().getStringSet(key, defValues);
    }

    public void putStringSet(String key, Set<String> values) {
        sp().edit().putStringSet(key, values).apply();
    }
}
