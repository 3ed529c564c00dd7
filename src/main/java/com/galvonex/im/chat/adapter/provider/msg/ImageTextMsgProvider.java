/*
 * Shows single image-and-text messages using one fixed layout, so the type argument to
 * createHolder has no effect and both sides look the same. Each holder receives the activity and
 * the constructor's listener, and bindHolder passes both the entity and the message data source to
 * bindMessage.
 */
package com.galvonex.im.chat.adapter.provider.msg;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.melvenix.client.R;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.adapter.data.MsgDataSource;
import com.galvonex.im.chat.adapter.action.MessageActionHandler;
import com.galvonex.im.chat.adapter.provider.MsgProvider;
import com.galvonex.im.chat.adapter.viewholder.ImageTextMsgHolder;
import com.galvonex.im.chat.entity.ImageTextMsgEntity;

/**
 * {@link MsgProvider}
 * 单图文消息
 */
public class ImageTextMsgProvider extends MsgProvider<ImageTextMsgEntity, ImageTextMsgHolder> {
    /**
     * Shared by every holder this provider creates; stored once at construction.
     */
    private MessageActionHandler.MessageActionListener listener;
    public ImageTextMsgProvider(Activity activity, MessageActionHandler.MessageActionListener listener) {
        super(activity);
        this.listener = listener;
    }

    @Override
    protected void bindHolder(@NonNull ImageTextMsgHolder holder, @NonNull ImageTextMsgEntity dataSource, MsgDataSource msgDataSource, int position) {
        holder.bindMessage(dataSource, msgDataSource);
    }

    @Override
    protected ContentHolder createHolder(@NonNull LayoutInflater lInflater, @NonNull ViewGroup parent, int type) {
        // One layout for all types; no left or right variant is chosen.
        int layout = R.layout.message_image_text_item;
        View view = lInflater.inflate(layout, parent, false);
        return new ImageTextMsgHolder(activity, view,listener);
    }
}
