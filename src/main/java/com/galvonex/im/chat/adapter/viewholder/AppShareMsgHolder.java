package com.galvonex.im.chat.adapter.viewholder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.galvonex.im.chat.adapter.action.AppShareHandler;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.entity.AppShareMsgEntity;
import com.melvenix.client.R;

/**
 * A page or app shared into the chat: its title, its text and the app it came from; a tap opens
 * it.
 */
public class AppShareMsgHolder extends ContentHolder {

    private final AppShareHandler.AppShareListener listener;
    private final TextView title;
    private final TextView content;
    private final TextView appName;

    public AppShareMsgHolder(Activity activity, View itemView, AppShareHandler.AppShareListener listener) {
        super(itemView);
        this.listener = listener;
        this.title = itemView.findViewById(R.id.tv_share_title);
        this.content = itemView.findViewById(R.id.tv_share_content);
        this.appName = itemView.findViewById(R.id.tv_share_app);
    }

    public void bind(final AppShareMsgEntity entity) {
        title.setText(TextUtils.isEmpty(entity.title) ? entity.content : entity.title);
        content.setText(TextUtils.isEmpty(entity.title) ? null : entity.content);
        appName.setText(entity.appName);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.handleAppShare(entity);
                }
            }
        });
    }
}
