/*
 * Shows a red-packet chat message as its title text and forwards taps on the title to the supplied
 * item click listener along with the entity.
 */
package com.galvonex.im.chat.adapter.viewholder;

import android.view.View;
import android.widget.TextView;

import com.melvenix.client.R;
import com.galvonex.im.chat.adapter.action.ChatContext;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.entity.JrmfRpMsgEntity;

public class JrmfRpMsgHolder extends ContentHolder {

    private TextView titleView;
    private ChatContext.ItemClickListener<View, JrmfRpMsgEntity> clickListener;

    /**
     * The shared layout is narrowed to the plain red-packet form: the title is shown, the
     * exclusive and reward sections hidden.
     */
    public JrmfRpMsgHolder(View view, ChatContext.ItemClickListener<View, JrmfRpMsgEntity> clickListener) {
        super(view);
        titleView = view.findViewById(R.id.xtchating_item_msg_redpaper_title);
        titleView.setVisibility(View.VISIBLE);
        view.findViewById(R.id.xtchating_item_msg_exclusive_redpaper).setVisibility(View.GONE);
        view.findViewById(R.id.reward_layout).setVisibility(View.GONE);
        this.clickListener = clickListener;
    }

    public void bindMessage(final JrmfRpMsgEntity entity) {
        //红包标题和点击事件
        titleView.setText(entity.redMessage);
        // The listener is replaced on every bind, so a tap always reports the most recently bound
        // entity.
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onItemClick(v, entity);
            }
        });
    }
}
