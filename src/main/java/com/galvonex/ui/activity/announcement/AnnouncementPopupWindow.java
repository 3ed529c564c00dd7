package com.galvonex.ui.activity.announcement;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galvonex.domain.ChatBannerBean;
import com.melvenix.client.R;

/** Drops down under the chat's title bar with the group's current announcement (title and text). */
public class AnnouncementPopupWindow extends PopupWindow {

    private final TextView title;
    private final TextView content;
    private AnnouncementParams params;

    public AnnouncementPopupWindow(Activity activity) {
        super(LayoutInflater.from(activity).inflate(R.layout.announcement_view, null, false),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        View view = getContentView();
        title = view.findViewById(R.id.tv_announcement_title);
        content = view.findViewById(R.id.tv_announcement_content);
        view.findViewById(R.id.tv_announcement_close).setOnClickListener(v -> dismiss());
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /** The group the announcement belongs to. */
    public void setParams(AnnouncementParams params) {
        this.params = params;
    }

    public AnnouncementParams getParams() {
        return params;
    }

    /** Shows the banner's announcement; none shows an empty popup. */
    public void setBanner(ChatBannerBean banner) {
        if (banner == null) {
            title.setText(null);
            content.setText(null);
            return;
        }
        banner.parseParam();
        title.setText(banner.getTitle());
        content.setText(banner.getContent());
    }
}
