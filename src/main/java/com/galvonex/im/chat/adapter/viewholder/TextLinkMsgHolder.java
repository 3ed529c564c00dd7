package com.galvonex.im.chat.adapter.viewholder;

import android.app.Activity;
import android.util.Patterns;
import android.view.View;
import android.widget.TextView;

import com.galvonex.im.chat.adapter.action.TextLinkActions;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.entity.TextLinkMsgEntity;
import com.melvenix.client.R;

import java.util.regex.Matcher;

/**
 * A line of text in the middle of the chat that leads to a page: the text, and a tap opens the
 * page its link names (the listener reads the link from the view's tag, the message from the tag
 * under the view id + 1).
 */
public class TextLinkMsgHolder extends ContentHolder {

    private final TextLinkActions.TextLinkActionListener listener;
    private final TextView text;

    public TextLinkMsgHolder(Activity activity, View itemView, TextLinkActions.TextLinkActionListener listener) {
        super(itemView);
        this.listener = listener;
        this.text = itemView.findViewById(R.id.tv_text_link);
    }

    public void bindData(TextLinkMsgEntity entity) {
        String content = entity.content == null ? "" : entity.content;
        text.setText(content);
        Matcher link = Patterns.WEB_URL.matcher(content);
        if (!link.find()) {
            text.setOnClickListener(null);
            return;
        }
        text.setTag(link.group());
        text.setTag(text.getId(), null);
        text.setTag(text.getId() + 1, entity);
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
    }
}
