package com.melvenix.android.util;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.dornemex.eas.eclite.model.XtMenu;
import com.galvonex.im.chat.entity.RedPacketMsgEntity;
import com.galvonex.web.ui.WebLauncher;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Red packets are a light app (id 10137): these build the menu items that open its pages (the user's
 * own packets, sending one to a person or a group) and open the page that grabs a received packet.
 */
public final class RedPacketHelper {

    static final String APP_ID = "10137";

    private RedPacketHelper() {
    }

    private static XtMenu menu(String name, String urlParams) {
        try {
            return XtMenu.parse(new JSONObject().put("type", "app").put("appid", APP_ID)
                    .put("name", name).put("url", urlParams));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static XtMenu getMyRedPacketMenu() {
        return menu("", "page=mine");
    }

    /** Sending a packet to the person of a one-to-one chat. */
    public static XtMenu buildPersonalRedPacketMenu(String userId) {
        return menu("", "page=send&type=personal&toUserId=" + Uri.encode(userId));
    }

    /** Sending a packet shared at random among the count members of a group. */
    public static XtMenu buildRandomMenu(String groupId, int totalCount) {
        return menu("", "page=send&type=random&groupId=" + Uri.encode(groupId) + "&count=" + totalCount);
    }

    /** The packet's id in the address its message links to ("redId"), or null. */
    public static String parseRedId(String webpageUrl) {
        if (TextUtils.isEmpty(webpageUrl)) {
            return null;
        }
        String redId = Uri.parse(webpageUrl).getQueryParameter("redId");
        return TextUtils.isEmpty(redId) ? null : redId;
    }

    /** Opens the page that grabs the packet redId of the message, in the group (or chat) groupId. */
    public static void grabRedPacket(Activity activity, int from, String groupId, String redId,
                                     RedPacketMsgEntity message, String source, String users,
                                     String extType, String templateId) {
        StringBuilder params = new StringBuilder("page=grab&redId=").append(Uri.encode(redId))
                .append("&from=").append(from);
        append(params, "groupId", groupId);
        append(params, "msgId", message == null ? null : message.msgId);
        append(params, "source", source);
        append(params, "users", users);
        append(params, "extType", extType);
        append(params, "templateId", templateId);
        WebLauncher.openMenu(activity, menu("", params.toString()));
    }

    private static void append(StringBuilder params, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            params.append('&').append(key).append('=').append(Uri.encode(value));
        }
    }
}
