package com.melvenix.android.ui.homemain.menu.data;

import com.melvenix.android.ui.homemain.menu.MenuType;

/**
 * One bottom tab of the home screen: its kind, its title and icon, and the key of the page it
 * shows (the kind's module key, or the light app's id for light-app tabs).
 */
public class TabMenuItem {

    public MenuType menuType;
    public int titleRes;
    /** The title the company's menu gives (shown in place of titleRes). */
    public String title;
    public int iconRes;
    private String appId;

    public TabMenuItem(MenuType menuType, int titleRes, int iconRes) {
        this.menuType = menuType;
        this.titleRes = titleRes;
        this.iconRes = iconRes;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    /** The key of the tab's page: the light app's id, or the kind's module key. */
    public String getKey() {
        if (appId != null && !appId.isEmpty()) {
            return appId;
        }
        return menuType == null ? "" : menuType.getStaticKey();
    }
}
