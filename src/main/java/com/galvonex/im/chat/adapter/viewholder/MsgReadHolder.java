package com.galvonex.im.chat.adapter.viewholder;

import android.view.View;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.galvonex.im.chat.adapter.data.MsgDataSource;
import com.melvenix.client.R;

/**
 * Under one's own sent message in a group: how many members have not read it yet, or that all
 * have (the counts the chat fetched, else the message's own count).
 */
public class MsgReadHolder {

    private final TextView state;

    public MsgReadHolder(View itemView) {
        this.state = itemView.findViewById(R.id.msg_read_state);
    }

    public void bind(RecMessageItem item, MsgDataSource dataSource) {
        if (state == null) {
            return;
        }
        boolean show = !item.isLeftShow() && item.status == SendMessageItem.STATUS_SENT
                && dataSource != null && dataSource.groupType == 2 && item.msgType != 9;
        state.setVisibility(show ? View.VISIBLE : View.GONE);
        if (!show) {
            return;
        }
        Integer fetched = dataSource.unreadCounts.get(item.msgId);
        int unread = fetched != null ? fetched : item.unReadUserCount;
        state.setText(unread > 0
                ? state.getContext().getString(R.string.msg_unread_count, unread)
                : state.getContext().getString(R.string.msg_all_read));
    }
}
