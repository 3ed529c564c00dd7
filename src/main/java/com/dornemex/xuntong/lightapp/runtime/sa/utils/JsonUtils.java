package com.dornemex.xuntong.lightapp.runtime.sa.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * The shared Gson instances. The plain one leaves null fields out of its JSON; the hybrid one
 * keeps characters such as '=' and '&' unescaped, for URLs that pages read back.
 */
public final class JsonUtils {

    private static final Gson GSON = new Gson();
    private static final Gson HYBRID_GSON = new GsonBuilder().disableHtmlEscaping().create();

    private JsonUtils() {
    }

    public static Gson getGson() {
        return GSON;
    }

    public static Gson getInstance() {
        return GSON;
    }

    public static Gson getCommonGson() {
        return GSON;
    }

    public static Gson getNoNullInstance() {
        return GSON;
    }

    public static Gson getHybridGson() {
        return HYBRID_GSON;
    }
}
