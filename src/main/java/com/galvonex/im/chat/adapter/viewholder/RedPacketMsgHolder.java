package com.galvonex.im.chat.adapter.viewholder;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.galvonex.im.chat.adapter.action.RedPacketHandler2;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.entity.RedPacketMsgEntity;
import com.melvenix.client.R;

/**
 * A red packet: its greeting; a tap opens it.
 */
public class RedPacketMsgHolder extends ContentHolder {

    private final RedPacketHandler2.RedPacketListener listener;
    private final TextView title;

    public RedPacketMsgHolder(Activity activity, View itemView, RedPacketHandler2.RedPacketListener listener) {
        super(itemView);
        this.listener = listener;
        this.title = itemView.findViewById(R.id.xtchating_item_msg_redpaper_title);
    }

    public void bind(final RedPacketMsgEntity entity) {
        title.setText(entity.content);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRedPacketClick(entity);
                }
            }
        });
    }
}
