package com.melvarex.x.base;

import java.util.HashMap;
import java.util.Map;

/** What one collection is started with: settings by collector key; a collector reads the ones it knows. */
public class CollectConfig {

    private final Map<String, Object> settings = new HashMap<>();

    public CollectConfig put(String key, Object value) {
        settings.put(key, value);
        return this;
    }

    public Object get(String key) {
        return settings.get(key);
    }
}
