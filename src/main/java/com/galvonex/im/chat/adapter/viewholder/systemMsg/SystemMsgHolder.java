package com.galvonex.im.chat.adapter.viewholder.systemMsg;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.im.chat.adapter.action.SystemMsgHandler;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.adapter.data.MsgDataSource;
import com.galvonex.im.chat.entity.SystemMsgEntity;
import com.melvenix.client.R;

/**
 * A system line in the middle of the chat (someone joined, the name changed, an app's notice):
 * its text; when it leads somewhere (an app or a page), a tap goes there.
 */
public class SystemMsgHolder extends ContentHolder {

    private final SystemMsgHandler.SystemMsgListener listener;
    private final TextView content;

    public SystemMsgHolder(Activity activity, View itemView, SystemMsgHandler.SystemMsgListener listener) {
        super(itemView);
        this.listener = listener;
        this.content = itemView.findViewById(R.id.tv_system_content);
    }

    public void bind(final SystemMsgEntity entity, RecMessageItem item, MsgDataSource dataSource) {
        content.setText(entity.content);
        boolean leads = !TextUtils.isEmpty(entity.webpageUrl) || !TextUtils.isEmpty(entity.appId);
        content.setOnClickListener(leads ? new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSystemMsgClick(entity);
                }
            }
        } : null);
    }
}
