package com.galvonex.ui.activity.announcement;

import android.os.Bundle;
import android.widget.TextView;

import com.dornemex.eas.eclite.cache.ChatTopCacheItem;
import com.galvonex.domain.ChatBannerBean;
import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.melvenix.client.R;

/**
 * Shows a group's announcement (the AnnouncementParams extra names the group): the title and text
 * of the chat's cached banner; the close button ends the screen.
 */
public class AnnouncementDetailActivity extends MelveNixFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.announcement_view);
        AnnouncementParams params = (AnnouncementParams) getIntent().getSerializableExtra(AnnouncementParams.class.getName());
        ChatBannerBean banner = params != null ? ChatTopCacheItem.getAnnouncement(params.getGroupId()) : null;
        if (banner != null && !banner.isDeleted()) {
            banner.parseParam();
            ((TextView) findViewById(R.id.tv_announcement_title)).setText(banner.getTitle());
            ((TextView) findViewById(R.id.tv_announcement_content)).setText(banner.getContent());
        } else {
            ((TextView) findViewById(R.id.tv_announcement_content)).setText(R.string.no_announcement);
        }
        findViewById(R.id.tv_announcement_close).setOnClickListener(v -> finish());
    }
}
