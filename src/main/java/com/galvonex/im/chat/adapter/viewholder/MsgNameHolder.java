package com.galvonex.im.chat.adapter.viewholder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.im.chat.adapter.data.MsgDataSource;
import com.melvenix.client.R;

/**
 * The sender's name above a colleague's message in a group chat (one-to-one chats and one's own
 * messages show none).
 */
public class MsgNameHolder {

    private final TextView name;

    public MsgNameHolder(Activity activity, View itemView) {
        this.name = itemView.findViewById(R.id.tv_msg_sender_name);
    }

    public void bind(RecMessageItem item, MsgDataSource dataSource) {
        if (name == null) {
            return;
        }
        boolean show = item.isLeftShow() && dataSource != null && dataSource.groupType == 2
                && !TextUtils.isEmpty(item.nickname);
        name.setVisibility(show ? View.VISIBLE : View.GONE);
        name.setText(show ? item.nickname : null);
    }
}
