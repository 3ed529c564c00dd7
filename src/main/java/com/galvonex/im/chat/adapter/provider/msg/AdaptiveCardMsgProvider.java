/*
 * Shows adaptive-card messages by inflating a text-item layout picked by type and handing all
 * binding to AdaptiveCardMsgHolder. The listener given to the constructor is passed to every
 * holder this provider creates, together with the activity. bindHolder forwards both the entity
 * and the message data source, so the holder sees the row's wider context as well as its own card.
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
import com.galvonex.im.chat.adapter.action.MsgActions;
import com.galvonex.im.chat.adapter.provider.MsgProvider;
import com.galvonex.im.chat.adapter.viewholder.AdaptiveCardMsgHolder;
import com.galvonex.im.chat.entity.AdaptiveCardMsgEntity;

/**
 *  {@link MsgProvider}子类
 *  用于展示自适应卡片的
 */
public class AdaptiveCardMsgProvider extends MsgProvider<AdaptiveCardMsgEntity, AdaptiveCardMsgHolder> {
    /**
     * Stored once at construction and shared by every holder created here.
     */
    private MsgActions.MsgActionListener listener;
    public AdaptiveCardMsgProvider(Activity activity,MsgActions.MsgActionListener listener) {
        super(activity);
        this.listener = listener;
    }

    @Override
    protected void bindHolder(@NonNull AdaptiveCardMsgHolder holder, @NonNull AdaptiveCardMsgEntity dataSource, MsgDataSource msgDataSource, int position) {
        holder.bind(dataSource, msgDataSource);
    }

    @Override
    protected ContentHolder createHolder(@NonNull LayoutInflater lInflater, @NonNull ViewGroup parent, int type) {
        // Only type -1 selects the left layout; any other value, including values below -1,
        // selects the right one.
        int layout = type == -1 ?
                R.layout.message_left_text_item
                : R.layout.message_right_text_item;
        // attachToRoot is false so the RecyclerView attaches the row itself.
        View view = lInflater.inflate(layout, parent, false);
        return new AdaptiveCardMsgHolder(activity, view,listener);
    }
}
