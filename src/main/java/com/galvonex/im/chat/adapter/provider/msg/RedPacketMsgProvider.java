/*
 * Shows red-packet messages with one fixed layout, so the type argument is ignored. Each
 * RedPacketMsgHolder gets the activity and the constructor's listener. bindHolder passes only the
 * entity, not the data source or position.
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
import com.galvonex.im.chat.adapter.action.RedPacketHandler2;
import com.galvonex.im.chat.adapter.provider.MsgProvider;
import com.galvonex.im.chat.adapter.viewholder.RedPacketMsgHolder;
import com.galvonex.im.chat.entity.RedPacketMsgEntity;

/**
 * {@link MsgProvider}子类
 */
public class RedPacketMsgProvider extends MsgProvider<RedPacketMsgEntity, RedPacketMsgHolder> {
    /**
     * Passed to every holder so red-packet actions reach the provider's creator.
     */
    private RedPacketHandler2.RedPacketListener listener;
    public RedPacketMsgProvider(Activity activity,RedPacketHandler2.RedPacketListener listener) {
        super(activity);
        this.listener = listener;
    }

    @Override
    protected void bindHolder(@NonNull RedPacketMsgHolder holder, @NonNull RedPacketMsgEntity dataSource, MsgDataSource msgDataSource, int position) {
        holder.bind(dataSource);
    }

    @Override
    protected ContentHolder createHolder(@NonNull LayoutInflater lInflater, @NonNull ViewGroup parent, int type) {
        // Same layout for every type, so sent and received packets look the same.
        View view = lInflater.inflate(R.layout.message_redpacket_item, parent, false);
        return new RedPacketMsgHolder(activity, view,listener);
    }
}
