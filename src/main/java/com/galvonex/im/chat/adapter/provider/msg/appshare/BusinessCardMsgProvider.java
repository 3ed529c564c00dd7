/*
 * Builds and fills rows for shared business-card messages. createHolder inflates a left or right
 * card layout from viewType and gives the BusinessCardMsgHolder the stored card listener, and
 * bindHolder passes each entity with the data source to the holder's bindCard.
 */
package com.galvonex.im.chat.adapter.provider.msg.appshare;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.melvenix.client.R;
import com.galvonex.im.chat.adapter.action.BusinessCardHandler.BusinessCardListener;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.adapter.data.MsgDataSource;
import com.galvonex.im.chat.adapter.provider.MsgProvider;
import com.galvonex.im.chat.adapter.viewholder.appShareMsg.BusinessCardMsgHolder;
import com.galvonex.im.chat.entity.appShareMsg.BusinessCardMsgEntity;

public class BusinessCardMsgProvider extends MsgProvider<BusinessCardMsgEntity, BusinessCardMsgHolder> {

    /**
     * Kept for the provider's lifetime and passed to each card holder at creation; it is not
     * checked for null here.
     */
    private BusinessCardListener cardListener;

    public BusinessCardMsgProvider(Activity activity, BusinessCardListener cardListener) {
        super(activity);
        this.cardListener = cardListener;
    }

    @Override
    protected void bindHolder(@NonNull BusinessCardMsgHolder holder, @NonNull BusinessCardMsgEntity entity, MsgDataSource dataSource, int position) {
        // The entity and data source are handed to bindCard; the row position is not used.
        holder.bindCard(entity, dataSource);
    }

    @Override
    protected ContentHolder createHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int viewType) {
        // Only a viewType equal to -1 selects the left card layout. Every other value, including
        // -2, selects the right one.
        View view = inflater.inflate(viewType == -1 ? R.layout.message_left_business_card : R.layout.message_right_business_card, parent, false);
        return new BusinessCardMsgHolder(activity, view, cardListener);
    }
}
