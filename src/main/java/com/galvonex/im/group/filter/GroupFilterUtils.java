package com.galvonex.im.group.filter;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.galvonex.context.AppContextHolder;

/**
 * The message list's filter as last chosen: whether group classifies are on, and the kind
 * (0: all, 5: unread) or classify shown.
 */
public final class GroupFilterUtils {

    public static final int TYPE_ALL = 0;
    public static final int TYPE_UNREAD = 5;

    private static final String PREFS = "im_group_filter";

    private GroupFilterUtils() {
    }

    private static SharedPreferences prefs() {
        return AppContextHolder.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static boolean isClassifyEnabled() {
        return prefs().getBoolean("classifyEnabled", true);
    }

    public static void setClassifyEnabled(boolean enabled) {
        prefs().edit().putBoolean("classifyEnabled", enabled).apply();
    }

    public static int getClassifyType() {
        return prefs().getInt("classifyType", TYPE_ALL);
    }

    public static String getClassifyId() {
        return prefs().getString("classifyId", null);
    }

    public static void saveClassify(int classifyType, String classifyId) {
        prefs().edit().putInt("classifyType", classifyType).putString("classifyId", classifyId).apply();
    }

    /** The "add groups to this classify" button shows only while one classify is shown. */
    public static boolean isAddButtonHidden() {
        return !isClassifyEnabled() || TextUtils.isEmpty(getClassifyId());
    }
}
