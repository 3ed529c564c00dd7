package com.hpplay.hpcastsdk.module.plist;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keyed property-list values, kept in insertion order.
 */
public class PlistDictionary extends PlistObject {
    private final Map<String, PlistObject> entries = new LinkedHashMap<>();

    public void put(String key, PlistObject value) {
        entries.put(key, value);
    }

    public void put(String key, String value) {
        entries.put(key, new PlistString(value));
    }

    public void put(String key, long value) {
        entries.put(key, new PlistNumber(value));
    }

    public void put(String key, double value) {
        entries.put(key, new PlistNumber(value));
    }

    public void put(String key, boolean value) {
        entries.put(key, new PlistBoolean(value));
    }

    /** The value of key, or null when absent. */
    public PlistObject get(String key) {
        return entries.get(key);
    }

    public boolean containsKey(String key) {
        return entries.containsKey(key);
    }

    public int size() {
        return entries.size();
    }

    public Map<String, PlistObject> getEntries() {
        return entries;
    }
}
