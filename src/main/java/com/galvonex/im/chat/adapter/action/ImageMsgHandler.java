/*
 * Passes a tapped image message to ChatActivity.previewImage; when the chat context's activity is
 * any other type the tap is ignored, and the handler keeps no state beyond the context given to
 * its constructor.
 */
package com.galvonex.im.chat.adapter.action;

import com.galvonex.im.chat.entity.ImageMsgEntity;
import com.galvonex.im.chat.ui.ChatActivity;

/**
 *
 * 消息点击事件处理类，不处理长按事件
 */
public class ImageMsgHandler {


    private ChatContext chatContext;

    public ImageMsgHandler(ChatContext chatContext){
        this.chatContext = chatContext;
    }

    public ImageMsgListener listener = new ImageMsgListener() {
        @Override
        public void handleImageClick(ImageMsgEntity imageMsgEntity) {
            if(chatContext.mActivity instanceof  ChatActivity){
                ((ChatActivity)chatContext.mActivity).previewImage(imageMsgEntity);
            }
        }
    };

    public interface ImageMsgListener{
        void handleImageClick(ImageMsgEntity imageMsgEntity);
    }

}
