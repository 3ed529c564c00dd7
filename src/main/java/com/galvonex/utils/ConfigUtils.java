package com.galvonex.utils;

import android.text.TextUtils;

import com.galvonex.domain.ConfigItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The configuration entries held for this session, and the mark that they must be fetched
 * again.
 */
public final class ConfigUtils {

    private static final List<ConfigItem> CONFIGS = new ArrayList<>();
    private static volatile boolean needRefresh;

    private ConfigUtils() {
    }

    /** The entries of a type and sub-type; empty when none are held. */
    public static synchronized List<ConfigItem> queryConfigs(String type, String subType) {
        List<ConfigItem> found = new ArrayList<>();
        for (ConfigItem item : CONFIGS) {
            if (TextUtils.equals(item.type, type) && TextUtils.equals(item.subType, subType)) {
                found.add(item);
            }
        }
        return found;
    }

    public static void setNeedRefresh(boolean refresh) {
        needRefresh = refresh;
    }
}
