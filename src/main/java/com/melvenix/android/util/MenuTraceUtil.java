package com.melvenix.android.util;

/** Statistics of a public account's menus: a "view" item opened, by whose chat and which item. */
public final class MenuTraceUtil {

    private MenuTraceUtil() {
    }

    public static void traceViewMenu(String userId, String menuId) {
        TraceUtil.traceEvent("menu_view", userId, menuId);
    }
}
