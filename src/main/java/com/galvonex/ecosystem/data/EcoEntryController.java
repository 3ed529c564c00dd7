package com.galvonex.ecosystem.data;

import org.json.JSONObject;

/**
 * Which entries of the link spaces (the ecosystem of partner companies) the app shows: whether
 * the space group chats are offered in the app's own screens.
 */
public class EcoEntryController {

    private boolean showGroupChatByNative;

    public boolean isShowGroupChatByNative() {
        return showGroupChatByNative;
    }

    public static EcoEntryController fromJson(JSONObject json) {
        EcoEntryController controller = new EcoEntryController();
        if (json != null) {
            controller.showGroupChatByNative = json.optBoolean("showGroupChatByNative");
        }
        return controller;
    }
}
