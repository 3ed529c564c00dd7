package com.galvonex.im.chat.adapter.viewholder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.im.chat.adapter.data.MsgDataSource;
import com.melvenix.client.R;

/**
 * The send time under a message, shown where the list asks for it (forceShowSendTime).
 */
public class MsgFooterHolder {

    private final TextView time;

    public MsgFooterHolder(Activity activity, View itemView) {
        this.time = itemView.findViewById(R.id.msg_send_time);
    }

    public void bind(RecMessageItem item, MsgDataSource dataSource) {
        if (time == null) {
            return;
        }
        boolean show = item.forceShowSendTime && !TextUtils.isEmpty(item.sendTime);
        time.setVisibility(show ? View.VISIBLE : View.GONE);
        time.setText(show ? item.sendTime : null);
    }
}
