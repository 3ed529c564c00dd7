package com.galvonex.im.chat.adapter.viewholder;

import android.app.Activity;
import android.text.util.Linkify;
import android.view.View;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.MessageAttach;
import com.galvonex.im.chat.adapter.action.TextLinkActions;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.entity.TextLinkMsgEntity;
import com.melvenix.android.util.ExpressionUtil;
import com.melvenix.client.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A text with links (msgType 5), shown as XTMessageAdapter shows it: with the param's "attach" entries, the first
 * line as the title, the rest as the body (all of it when nothing follows the first line) and the first two entries
 * as links; without, the text alone with its web addresses linked. A link carries what the listener reads: the
 * entry's value as the view's tag, its appid under the view id, the message under the view id + 1.
 */
public class TextLinkMsgHolder extends ContentHolder {

    private final TextLinkActions.TextLinkActionListener listener;
    private final TextView title;
    private final TextView text;
    private final TextView[] links;

    public TextLinkMsgHolder(Activity activity, View itemView, TextLinkActions.TextLinkActionListener listener) {
        super(itemView);
        this.listener = listener;
        this.title = itemView.findViewById(R.id.chatcontent_textlink_title);
        this.text = itemView.findViewById(R.id.chatcontent_textlink_text);
        this.links = new TextView[]{itemView.findViewById(R.id.chatcontent_textlink_link1), itemView.findViewById(R.id.chatcontent_textlink_link2)};
    }

    public void bindData(TextLinkMsgEntity entity) {
        String content = entity.content == null ? "" : entity.content;
        List<MessageAttach> attach = new ArrayList<>();
        if (entity.param != null) {
            for (MessageAttach ma : entity.param) {
                if ("attach".equals(ma.type)) {
                    attach.add(ma);
                }
            }
        }
        int enter = content.indexOf("\n");
        title.setVisibility(attach.isEmpty() ? View.GONE : View.VISIBLE);
        title.setText(enter > 0 ? content.substring(0, enter) : content);
        text.setAutoLinkMask(attach.isEmpty() ? Linkify.WEB_URLS : 0);
        text.setText(ExpressionUtil.getExpressionString(itemView.getContext(),
                !attach.isEmpty() && enter > 0 && enter + 1 < content.length() ? content.substring(enter + 1) : content, "\\[\\S*?\\]"));
        for (int i = 0; i < links.length; i++) {
            TextView link = links[i];
            link.setVisibility(i < attach.size() ? View.VISIBLE : View.GONE);
            if (i < attach.size()) {
                link.setText(attach.get(i).name);
                link.setTag(attach.get(i).value);
                link.setTag(link.getId(), attach.get(i).appid);
                link.setTag(link.getId() + 1, entity);
                link.setOnClickListener(listener == null ? null : listener::onClick);
            }
        }
    }
}
