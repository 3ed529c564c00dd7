/*
 * Handles taps on system messages and the notify callbacks of the chat screen. A tap is routed by
 * whether the message names an app and by the prefix of its webpageUrl. A notify becomes an event
 * posted on the event bus.
 */
package com.galvonex.im.chat.adapter.action;

import com.melvenix.android.domain.SystemMsgNotifyEvent;
import com.melvenix.android.util.AppLinkUtils;
import com.melvenix.android.util.EventBusHelper;
import com.melvenix.android.util.StringUtils;
import com.galvonex.im.chat.entity.SystemMsgEntity;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.web.ui.WebLauncher;

public class SystemMsgHandler {
    private ChatContext owner;

    public SystemMsgHandler(ChatContext owner) {
        this.owner = owner;
    }

    public SystemMsgListener systemMsgListener = new SystemMsgListener() {

        @Override
        public void onSystemMsgClick(SystemMsgEntity entity) {

            if(!StringUtils.isEmpty(entity.appId)){
                if(!StringUtils.isEmpty(entity.webpageUrl) && entity.webpageUrl.startsWith("cloudhub://")) {
                    AppLinkUtils.openAppLink(owner.mActivity,owner.chatData.userId, entity.webpageUrl,entity.appId,"",entity.appName, entity);
                }else{
                    owner.openAppMenu(entity.webpageUrl,"",entity.appId, null, null, 0);
                }
            }else{
                if(StringUtils.isEmpty(entity.webpageUrl)){
                    return;
                }

                // Matches any url starting with http, which includes https.
                if(entity.webpageUrl.startsWith("http") || entity.webpageUrl.startsWith("https")){
                    WebLauncher.openByUrl(owner.mActivity,entity.webpageUrl);
                }else if(entity.webpageUrl.startsWith("chatdetail")){
                    // Group settings open only in a ChatActivity. A blank group id is passed as an
                    // empty string, together with the message id.
                    if (owner.mActivity instanceof ChatActivity) {
                        String gId = StringUtils.isBlank(owner.chatData.groupId) ? "" : owner.chatData.groupId;
                        ((ChatActivity)owner.mActivity).openGroupSetting(gId, owner.chatData.userId,false,entity.msgId);
                    }
                }else if(entity.webpageUrl.startsWith("cloudhub://")){
                    AppLinkUtils.openAppLink(owner.mActivity,owner.chatData.userId, entity.webpageUrl,entity.appId,"",entity.appName, entity);
                }
            }
        }

        @Override
        public void onNotify(String content, String recall) {
            // Dropped once the activity is gone or finishing, and the event is posted only when
            // the host is a ChatActivity.
            if (owner == null || owner.mActivity == null || owner.mActivity.isFinishing()) return;

            if (owner.mActivity instanceof ChatActivity) {
                EventBusHelper.post(new SystemMsgNotifyEvent(content, recall));
            }
        }
    };



    public interface SystemMsgListener {
        void onSystemMsgClick(SystemMsgEntity entity);

        void onNotify(String title, String willRecallMsg);
    }

}
