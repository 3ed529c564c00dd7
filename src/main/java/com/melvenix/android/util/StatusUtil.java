package com.melvenix.android.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.melvenix.android.domain.MediaMessage;
import com.melvenix.android.domain.ShareData;

/** Shares to the colleague circle (status): a web page, or a chat message with a comment. */
public final class StatusUtil {

    private StatusUtil() {
    }

    public static void sendNewsToStatus(Context context, String title, String url) {
        ShareData data = new ShareData();
        data.shareTitle = title;
        data.shareContent = title;
        data.shareUrl = url;
        SharedUtil.shareToColleague((Activity) context, data);
    }

    /** The message's page or text, the comment put before its text. */
    public static void sendToStatus(Context context, RecMessageItem msg, String comment, Group group) {
        MediaMessage media = MediaMessage.getMediaMsgFromRecMsg(msg, group);
        if (media == null) {
            return;
        }
        ShareData data = new ShareData();
        data.shareTitle = media.shareTitle;
        data.shareUrl = media.shareUrl;
        data.shareContent = TextUtils.isEmpty(comment) ? media.shareContent
                : TextUtils.isEmpty(media.shareContent) ? comment : comment + "\n" + media.shareContent;
        SharedUtil.shareToColleague((Activity) context, data);
    }
}
