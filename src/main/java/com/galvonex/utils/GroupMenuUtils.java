package com.galvonex.utils;

import android.net.Uri;

import com.dornemex.eas.eclite.model.XtMenu;

/** Menus of a group chat that open light apps. */
public final class GroupMenuUtils {

    /** The light app that manages a group's apps. */
    static final String GROUP_APP_MANAGER_ID = "10541";

    private GroupMenuUtils() {
    }

    /** The menu that opens the group-app manager for a group; its url carries the group's id, type and chat id as parameters. */
    public static XtMenu buildGroupManageMenu(String groupId, String groupType, String fsGroupId) {
        Uri.Builder params = new Uri.Builder();
        params.appendQueryParameter("groupId", groupId == null ? "" : groupId);
        params.appendQueryParameter("groupType", groupType == null ? "" : groupType);
        params.appendQueryParameter("fsGroupId", fsGroupId == null ? "" : fsGroupId);
        XtMenu menu = new XtMenu();
        menu.setAppid(GROUP_APP_MANAGER_ID);
        menu.setUrl(params.build().getEncodedQuery());
        return menu;
    }
}
