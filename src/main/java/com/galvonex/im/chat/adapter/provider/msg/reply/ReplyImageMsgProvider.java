/*
 * Builds and fills rows for reply messages that carry an image. createHolder picks a left or right
 * reply-image layout by viewType and attaches the stored listener, and bindHolder passes the
 * entity with the data source to bindMessage.
 */
package com.galvonex.im.chat.adapter.provider.msg.reply;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.melvenix.client.R;
import com.galvonex.im.chat.adapter.action.MsgActions.MsgActionListener;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.adapter.data.MsgDataSource;
import com.galvonex.im.chat.adapter.provider.MsgProvider;
import com.galvonex.im.chat.adapter.viewholder.replyMsg.ReplyImageMsgHolder;
import com.galvonex.im.chat.entity.replyMsg.ReplyImageMsgEntity;

/**
 * Description: 图片消息
 */
public class ReplyImageMsgProvider extends MsgProvider<ReplyImageMsgEntity, ReplyImageMsgHolder> {
    /**
     * One listener is shared by every ReplyImageMsgHolder this provider creates.
     */
    private MsgActionListener replyImageListener;

    public ReplyImageMsgProvider(Activity activity, MsgActionListener replyImageListener) {
        super(activity);
        this.replyImageListener = replyImageListener;
    }

    @Override
    protected void bindHolder(@NonNull ReplyImageMsgHolder holder, @NonNull ReplyImageMsgEntity entity, MsgDataSource dataSource, int position) {
        // bindMessage receives the entity and the data source; the row position is not forwarded.
        holder.bindMessage(entity, dataSource);
    }

    @Override
    protected ContentHolder createHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(viewType <= -1 ? R.layout.message_left_reply_image : R.layout.message_right_reply_image, parent, false);
        // Any viewType at or below -1, such as -1 or -4, selects the left layout. Zero or above
        // selects the right one.
        return new ReplyImageMsgHolder(activity,view, replyImageListener);
    }
}
