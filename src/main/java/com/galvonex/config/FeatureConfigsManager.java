package com.galvonex.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.galvonex.context.AppContextHolder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Feature configs that the server hands out (switches and small values by key). The last set
 * received is kept in preferences; a key that was never received gives the caller's default.
 */
public final class FeatureConfigsManager {

    private static final String PREFS = "feature_configs";
    private static final String KEY_JSON = "configs";
    private static volatile FeatureConfigsManager instance;

    private JSONObject configs;

    private FeatureConfigsManager() {
    }

    public static FeatureConfigsManager getInstance() {
        if (instance == null) {
            synchronized (FeatureConfigsManager.class) {
                if (instance == null) {
                    instance = new FeatureConfigsManager();
                }
            }
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return AppContextHolder.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private synchronized JSONObject configs() {
        if (configs == null) {
            configs = new JSONObject();
            Context context = AppContextHolder.getAppContext();
            if (context != null) {
                String saved = prefs().getString(KEY_JSON, null);
                if (saved != null) {
                    try {
                        configs = new JSONObject(saved);
                    } catch (JSONException ignored) {
                        // A damaged copy counts as none received.
                    }
                }
            }
        }
        return configs;
    }

    /** Stores the configs object the server sent (replacing the previous set). */
    public synchronized void saveConfigs(JSONObject received) {
        configs = received == null ? new JSONObject() : received;
        prefs().edit().putString(KEY_JSON, configs.toString()).apply();
    }

    /**
     * The value of key, converted to the type of defValue (String, Boolean, Integer, Long, Float,
     * Double); defValue when the key is absent or does not convert.
     */
    @SuppressWarnings("unchecked")
    public <T> T getConfig(String key, T defValue) {
        Object value = configs().opt(key);
        if (value == null || value == JSONObject.NULL) {
            return defValue;
        }
        String text = String.valueOf(value);
        try {
            if (defValue == null || defValue instanceof String) {
                return (T) text;
            } else if (defValue instanceof Boolean) {
                if (value instanceof Boolean) {
                    return (T) value;
                }
                return (T) Boolean.valueOf("true".equalsIgnoreCase(text) || "1".equals(text));
            } else if (defValue instanceof Integer) {
                return (T) Integer.valueOf(text);
            } else if (defValue instanceof Long) {
                return (T) Long.valueOf(text);
            } else if (defValue instanceof Float) {
                return (T) Float.valueOf(text);
            } else if (defValue instanceof Double) {
                return (T) Double.valueOf(text);
            }
        } catch (NumberFormatException e) {
            return defValue;
        }
        return defValue;
    }

    public String getString(String key, String defValue) {
        return getConfig(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return getConfig(key, defValue);
    }

    public boolean getBooleanConfig(String key, boolean defValue) {
        return getBoolean(key, defValue);
    }
}
