package com.galvonex.im.chat.adapter.viewholder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.galvonex.im.chat.adapter.action.EmptyHandler;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.adapter.data.MsgDataSource;
import com.galvonex.im.chat.entity.MiniProgramMsgEntity;
import com.galvonex.web.miniapp.launcher2.MiniAppLauncher;
import com.galvonex.web.ui.WebLauncher;
import com.melvenix.client.R;

/**
 * A mini program shared into the chat (msgType 22): its title and app; a tap opens the mini program
 * at the shared page (its web address on the miniapp scheme), or, when the app is no mini app here,
 * the page on the web.
 */
public class MiniProgramMsgHolder extends ContentHolder {

    private final TextView title;
    private final TextView appName;

    public MiniProgramMsgHolder(View itemView, EmptyHandler handler) {
        super(itemView);
        this.title = itemView.findViewById(R.id.tv_mini_program_title);
        this.appName = itemView.findViewById(R.id.tv_mini_program_app);
    }

    public void bind(final MiniProgramMsgEntity entity, MsgDataSource dataSource) {
        title.setText(TextUtils.isEmpty(entity.title) ? entity.content : entity.title);
        appName.setText(entity.appName);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = (Activity) v.getContext();
                String appId = TextUtils.isEmpty(entity.lightAppId) ? entity.appId : entity.lightAppId;
                boolean opened = !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(entity.webpageUrl)
                        && MiniAppLauncher.INSTANCE.openMiniAppByHttpUrl(activity, appId, entity.webpageUrl);
                if (!opened && !TextUtils.isEmpty(entity.webpageUrl)) {
                    WebLauncher.openByUrl(activity, entity.webpageUrl);
                }
            }
        });
    }
}
