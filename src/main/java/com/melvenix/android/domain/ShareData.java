package com.melvenix.android.domain;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.dornemex.eas.eclite.model.RecMessageItem;

import java.io.Serializable;

/**
 * What is shared to another app (WeChat, QQ, the colleague circle ...): the kind (shareType: 1 text,
 * 2 picture, 3 web page, 4 picture made from a view), its texts, link and pictures, and how the
 * share is counted in the statistics.
 */
public class ShareData implements Serializable {

    public int shareType;
    /** Which target: 1 friends, 2 friend circle / timeline (as the channel names it). */
    public int shareTarget;
    public boolean isShareToFriendCircle;
    public String shareTitle;
    public String shareContent;
    public String shareUrl;
    public String shareIconUrl;
    public String sharePhotoUrl;
    public String shareAppName;
    public String shareMsgTitle;
    /** A chat message that is shared as it is. */
    public RecMessageItem shareMsg;
    public int shareCustomStyle = -1;
    /** The thumbnail as the channel takes it (compressed bytes). */
    public byte[] thumbData;
    public transient Bitmap bitmap;
    /** The channel's transaction id of this share, to match its answer. */
    public String transaction;
    public int shareStatisticsType;
    public String shareStatisticsTraceTag;

    /** The content followed by the link (for channels that take text only). */
    public static String getContentWithUrl(ShareData data) {
        String content = data.shareContent == null ? "" : data.shareContent;
        if (TextUtils.isEmpty(data.shareUrl)) {
            return content;
        }
        return content.isEmpty() ? data.shareUrl : content + " " + data.shareUrl;
    }
}
