/*
 * Builds and fills rows for reply messages that carry a link. createHolder inflates one of the
 * reply app-share layouts and wires in the stored listener, and bindHolder forwards the entity and
 * data source to bindMessage.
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
import com.galvonex.im.chat.adapter.viewholder.replyMsg.ReplyLinkMsgHolder;
import com.galvonex.im.chat.entity.replyMsg.ReplyLinkMsgEntity;

/**
 * Description: 链接回复消息
 */
public class ReplyLinkMsgProvider extends MsgProvider<ReplyLinkMsgEntity, ReplyLinkMsgHolder> {
    /**
     * Passed to every ReplyLinkMsgHolder at creation; it is not checked for null here.
     */
    private MsgActionListener replyLinkListener;

    public ReplyLinkMsgProvider(Activity activity, MsgActionListener replyLinkListener) {
        super(activity);
        this.replyLinkListener = replyLinkListener;
    }

    @Override
    protected void bindHolder(@NonNull ReplyLinkMsgHolder holder, @NonNull ReplyLinkMsgEntity entity, MsgDataSource dataSource, int position) {
        // The entity and data source go to bindMessage; position is ignored.
        holder.bindMessage(entity, dataSource);
    }

    @Override
    protected ContentHolder createHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int viewType) {
        // The layouts are the reply app-share ones. Any viewType at or below -1 picks the left
        // variant, so -1 and -2 both go left, and 0 or above picks the right.
        View view = inflater.inflate(viewType <= -1 ? R.layout.message_left_reply_app_share : R.layout.message_right_reply_app_share, parent, false);
        return new ReplyLinkMsgHolder(activity,view, replyLinkListener);
    }
}
