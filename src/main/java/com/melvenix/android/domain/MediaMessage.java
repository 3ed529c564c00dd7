package com.melvenix.android.domain;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.MessageAttach;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.im.chat.entity.AppShareMsgEntity;
import com.galvonex.im.chat.entity.ImageTextMsgEntity;

/** A web page to share outside the app: its title, summary, link and icon. */
public class MediaMessage {
    public String shareTitle;
    public String shareContent;
    public String shareUrl;
    public String shareIconUrl;

    /**
     * What a chat message shares: a news message (6) its first article, an app share (7) its page,
     * any other its text under the chat's name. Null for no message or a news message without
     * articles.
     */
    public static MediaMessage getMediaMsgFromRecMsg(RecMessageItem msg, Group group) {
        if (msg == null) {
            return null;
        }
        MediaMessage media = new MediaMessage();
        if (msg.msgType == 6) {
            ImageTextMsgEntity news = new ImageTextMsgEntity(msg);
            if (news.attaches == null || news.attaches.isEmpty()) {
                return null;
            }
            MessageAttach first = news.attaches.get(0);
            media.shareTitle = first.title;
            media.shareContent = first.name;
            media.shareUrl = first.value;
            media.shareIconUrl = first.picUrl;
        } else if (msg.msgType == 7) {
            AppShareMsgEntity app = new AppShareMsgEntity(msg);
            media.shareTitle = app.title;
            media.shareContent = app.content;
            media.shareUrl = app.webpageUrl;
            media.shareIconUrl = app.thumbUrl;
        } else {
            media.shareTitle = group == null ? null : group.groupName;
            media.shareContent = msg.content;
        }
        return media;
    }
}
