/*
 * Handles link actions from chat messages and can send event messages back into the chat. openUrl
 * sends image URLs to the app menu, tries the browser for other URLs, and otherwise falls back to
 * openLinkWithCallback, logging any exception. openLinkWithCallback hands the link to
 * ChatContext.handleAppLink with a callback. For a send-event result, that callback builds a type
 * 9 message from the result URL's event key and data and sends it through sendMessage, which acts
 * only when the activity is a ChatActivity.
 */
package com.galvonex.im.chat.adapter.action;

import android.net.Uri;
import android.text.TextUtils;

import com.melvenix.android.util.ActivityNavigator;
import com.melvenix.android.util.AppLinkUtils;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.logging.Logger;

public class MessageActionHandler {


    private ChatContext chatContext;

    public MessageActionHandler(ChatContext chatContext){
        this.chatContext = chatContext;
    }

    public MessageActionListener listener = new MessageActionListener() {
        @Override
        public void openUrl(String url, String text, String appkey, RecMessageItem item) {
            try {
                if (ImageUitls.isImageUrl(url)) {
                    chatContext.openAppMenu(url, text, appkey, item, chatContext.chatData.group, 0);
                } else {
                    // When the browser call reports that it took the URL, nothing else is opened.
                    if (ActivityNavigator.openUrlInBrowser(chatContext.mActivity, url)) {
                        return;
                    } else {
                        openLinkWithCallback(url, appkey, item, 0);
                    }
                }
            } catch (Exception e) {
                Logger.e("MessageAdapter" + e.getMessage());
            }
        }

        @Override
        public void openLinkWithCallback(String linkUrl, String linkAppKey, RecMessageItem msg, int cardItemPosition) {
            AppLinkUtils.AppLinkCallback callback = new AppLinkUtils.AppLinkCallback() {
                @Override
                public void onResult(String linkUrl, String linkAppKey, String data) {
                    if (TextUtils.isEmpty(linkUrl)) {
                        return;
                    }
                    // Only results whose second value equals SEND_EVENT_ACTION produce a message;
                    // these callback parameters shadow the outer method's.
                    if (!TextUtils.equals(AppLinkUtils.SEND_EVENT_ACTION, linkAppKey)) {
                        return;
                    }
                    if (chatContext == null || chatContext.chatData == null) {
                        return;
                    }
                    Uri uri = Uri.parse(linkUrl);
                    String eventKey = uri.getQueryParameter(AppLinkUtils.PARAM_EVENT_KEY);
                    String eventData = uri.getQueryParameter(AppLinkUtils.PARAM_EVENT_DATA);
                    SendMessageItem sendMessage = new SendMessageItem();
                    sendMessage.groupId = chatContext.chatData.groupId;
                    // The message goes to the current group and user from chatData with empty
                    // content; the event travels in param.
                    sendMessage.toUserId = chatContext.chatData.userId;
                    sendMessage.msgType = 9;
                    sendMessage.content = "";
                    // Key and data are placed into a single-quoted JSON-like string, e.g. key a
                    // and data b give {'eventKey':'a','eventData':'b'}; a missing query parameter
                    // is written as null.
                    String param = String.format("{'eventKey':'%s','eventData':'%s'}", eventKey, eventData);
                    sendMessage.param = param;
                    sendMessage(sendMessage);
                }
            };
            chatContext.handleAppLink(linkUrl, linkAppKey, msg, callback, cardItemPosition);
        }

        @Override
        public void sendMessage(SendMessageItem sendMessage) {
            if(chatContext.mActivity instanceof  ChatActivity){
                ((ChatActivity)chatContext.mActivity).sendMessage(sendMessage);
            }
        }
    };

    public interface MessageActionListener{


        void openUrl(String titleUrl, String title, String appKey, RecMessageItem msg);

        void openLinkWithCallback(String linkUrl, String linkAppKey, RecMessageItem msg, int cardItemPosition);

        void sendMessage(SendMessageItem sendMessage);
    }

}
