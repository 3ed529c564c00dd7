/*
 * Shows red-packet messages with a single fixed layout, so the type argument is ignored. The click
 * listener, typed to a View and a JrmfRpMsgEntity, goes to each JrmfRpMsgHolder; the activity is
 * not passed on. bindHolder hands the holder only the entity, not the data source or position.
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
import com.galvonex.im.chat.adapter.action.ChatContext;
import com.galvonex.im.chat.adapter.provider.MsgProvider;
import com.galvonex.im.chat.adapter.viewholder.JrmfRpMsgHolder;
import com.galvonex.im.chat.entity.JrmfRpMsgEntity;

/**
 * {@link MsgProvider}子类,红包消息
 */
public class JrmfRpMsgProvider extends MsgProvider<JrmfRpMsgEntity, JrmfRpMsgHolder> {
    /**
     * Item click callback taking the clicked View and this provider's entity type; passed
     * unchanged to every holder.
     */
    private ChatContext.ItemClickListener<View, JrmfRpMsgEntity> listener;
    public JrmfRpMsgProvider(Activity activity,
                             ChatContext.ItemClickListener<View, JrmfRpMsgEntity> listener) {
        super(activity);
        this.listener = listener;
    }

    @Override
    protected void bindHolder(@NonNull JrmfRpMsgHolder holder,
                              @NonNull JrmfRpMsgEntity dataSource,
                              MsgDataSource msgDataSource,
                              int position) {
        holder.bindMessage(dataSource);
    }

    @Override
    protected ContentHolder createHolder(@NonNull LayoutInflater lInflater,
                                         @NonNull ViewGroup parent,
                                         int type) {
        // The same layout is inflated for every type, so sent and received red packets share one
        // look.
        View view = lInflater.inflate(R.layout.message_redpacket_item,
                parent,
                false);
        return new JrmfRpMsgHolder(view,listener);
    }
}
