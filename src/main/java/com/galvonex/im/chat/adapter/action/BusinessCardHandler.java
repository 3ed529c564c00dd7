/*
 * Opens the link of a tapped business-card message. The listener returns early when there is no
 * context, the activity is missing or finishing, or the card is null. If the card has no
 * webpageUrl it calls parseParam first, then opens the URL through AppLinkUtils only when
 * AppLinkUtils reports it as supported.
 */
package com.galvonex.im.chat.adapter.action;

import android.text.TextUtils;

import com.melvenix.android.util.AppLinkUtils;
import com.galvonex.im.chat.entity.appShareMsg.BusinessCardMsgEntity;

/**
 *
 * 消息点击事件处理类，不处理长按事件
 */
public class BusinessCardHandler {


    private ChatContext chatContext;

    public BusinessCardHandler(ChatContext chatContext){
        this.chatContext = chatContext;
    }

    public BusinessCardListener listener = new BusinessCardListener() {
        @Override
        public void handleBusinessCard(BusinessCardMsgEntity businessCard) {
            if (chatContext == null) {
                return;
            }
            if (chatContext.mActivity == null || chatContext.mActivity.isFinishing()) {
                return;
            }

            if (businessCard == null){
                return;
            }
            if(TextUtils.isEmpty(businessCard.webpageUrl)){
                businessCard.parseParam();
            }
            if(AppLinkUtils.isSupportedLink(businessCard.webpageUrl)){
                AppLinkUtils.openLink(chatContext.mActivity, businessCard.webpageUrl, null);
            }
        }
    };

    public interface BusinessCardListener{
        void handleBusinessCard(BusinessCardMsgEntity businessCard);
    }

}
