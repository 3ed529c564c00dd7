package com.galvonex.search.entity;

import com.google.gson.JsonObject;

/** Checks on the fields of a search answer. */
public final class JsonValueUtils {
    private JsonValueUtils() {
    }

    /** True when the object has the key with a value other than JSON null. */
    public static boolean isValueNotNull(JsonObject object, String key) {
        return object != null && object.has(key) && !object.get(key).isJsonNull();
    }
}
