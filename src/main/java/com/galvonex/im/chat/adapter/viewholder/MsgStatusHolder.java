package com.galvonex.im.chat.adapter.viewholder;

import android.app.Activity;
import android.view.View;

import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.galvonex.im.chat.adapter.data.MsgDataSource;
import com.galvonex.im.chat.ui.ChatActivity;
import com.melvenix.client.R;

/**
 * Whether one's own message got out: a spinner while it is being sent, a red mark when it failed;
 * a tap on the mark sends it again.
 */
public class MsgStatusHolder {

    private final Activity activity;
    private final View sending;
    private final View failed;

    public MsgStatusHolder(Activity activity, View itemView) {
        this.activity = activity;
        this.sending = itemView.findViewById(R.id.msg_status_sending);
        this.failed = itemView.findViewById(R.id.msg_status_failed);
    }

    public void bind(final RecMessageItem item, MsgDataSource dataSource) {
        if (sending == null || failed == null) {
            return;
        }
        boolean own = !item.isLeftShow();
        sending.setVisibility(own && item.status == SendMessageItem.STATUS_SENDING ? View.VISIBLE : View.GONE);
        boolean hasFailed = own && item.status == SendMessageItem.STATUS_FAILED;
        failed.setVisibility(hasFailed ? View.VISIBLE : View.GONE);
        failed.setOnClickListener(hasFailed ? new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity instanceof ChatActivity) {
                    ((ChatActivity) activity).resendMessage(item);
                }
            }
        } : null);
    }
}
