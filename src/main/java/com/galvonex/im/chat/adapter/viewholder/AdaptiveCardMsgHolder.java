package com.galvonex.im.chat.adapter.viewholder;

import android.app.Activity;
import android.view.View;

import com.galvonex.im.chat.adapter.action.MsgActions;
import com.galvonex.im.chat.adapter.data.MsgDataSource;
import com.galvonex.im.chat.entity.AdaptiveCardMsgEntity;
import com.galvonex.im.chat.entity.TextMsgEntity;

/**
 * A card message: no card renderer is on this client, so the card shows as the text message it
 * carries, with the text message's links, reply and long-press menu.
 */
public class AdaptiveCardMsgHolder extends TextMsgHolder {

    public AdaptiveCardMsgHolder(Activity activity, View view, MsgActions.MsgActionListener listener) {
        super(activity, view, listener);
    }

    public void bind(AdaptiveCardMsgEntity entity, MsgDataSource dataSource) {
        super.bind(new TextMsgEntity(entity), dataSource);
    }
}
