/*
 * Shows a placeholder for a message of an unrecognized type. The text comes from the
 * chat_message_type_unkonw format string with the item's content as its argument. A tap calls the
 * UnknownActionListener's onClick when a listener was given.
 */
package com.galvonex.im.chat.adapter.viewholder;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.im.chat.adapter.action.UnknownActions;
import com.galvonex.im.chat.adapter.data.ContentHolder;

public class UnKnowMsgHolder extends ContentHolder {
    private Activity activity;
    private UnknownActions.UnknownActionListener listener;
    private TextView contentText;

    public UnKnowMsgHolder(Activity activity, View view, UnknownActions.UnknownActionListener listener) {
        super(view);
        this.activity = activity;
        this.listener = listener;
        contentText = view.findViewById(R.id.chatting_msg_item_tv_content);
    }

    public void bind(RecMessageItem entity) {
        contentText.setText(activity.getResources().getString(R.string.chat_message_type_unkonw, entity.content));
        // The click listener is replaced on each bind, and it passes nothing about the message to
        // onClick.
        contentText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick();
                }
            }
        });
    }
}
