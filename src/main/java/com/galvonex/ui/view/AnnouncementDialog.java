package com.galvonex.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.galvonex.domain.ChatBannerBean;
import com.melvenix.client.R;

/** Shows a group's announcement (the chat's banner): its title and text, with a button that closes it. */
public class AnnouncementDialog extends Dialog {

    private boolean groupManager;
    private String groupId;
    private ChatBannerBean banner;

    public AnnouncementDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public void setGroupManager(boolean groupManager) {
        this.groupManager = groupManager;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setBanner(ChatBannerBean banner) {
        this.banner = banner;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.announcement_view);
        if (banner != null) {
            banner.parseParam();
            ((TextView) findViewById(R.id.tv_announcement_title)).setText(banner.getTitle());
            ((TextView) findViewById(R.id.tv_announcement_content)).setText(banner.getContent());
        }
        findViewById(R.id.tv_announcement_close).setOnClickListener(v -> dismiss());
    }

    /** Once shown: 85% of the screen's width, the height of its text. */
    public void adjustSize() {
        Window window = getWindow();
        if (window == null) {
            return;
        }
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = (int) (metrics.widthPixels * 0.85f);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }
}
