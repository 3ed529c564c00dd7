package com.galvonex.meeting.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.melvenix.android.util.EventBusHelper;
import com.squareup.otto.Subscribe;
import com.galvonex.meeting.common.banner.EmptyMeetingBanner;
import com.galvonex.meeting.common.banner.MeetingBanner;

/**
 * The messages tab's banner of the meetings that run now (MeetingBannerManager posts it): its
 * icon and text; a tap joins the meeting (or lists them). No meeting, no banner.
 */
public class MeetingBannerView extends LinearLayout {

    private final ImageView iconView;
    private final TextView contentView;
    private MeetingBanner banner;
    private boolean registered;

    public MeetingBannerView(Context context) {
        this(context, null);
    }

    public MeetingBannerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        iconView = new ImageView(context);
        addView(iconView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        contentView = new TextView(context);
        addView(contentView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        setVisibility(GONE);
        setOnClickListener(v -> {
            if (banner != null && getContext() instanceof FragmentActivity) {
                banner.join((FragmentActivity) getContext());
            }
        });
    }

    /** Starts following the meeting banners. */
    public void register() {
        if (!registered) {
            EventBusHelper.register(this);
            registered = true;
        }
    }

    public void unregister() {
        if (registered) {
            EventBusHelper.unregister(this);
            registered = false;
        }
    }

    @Subscribe
    public void onMeetingBanner(MeetingBanner banner) {
        if (banner == null || banner instanceof EmptyMeetingBanner) {
            this.banner = null;
            setVisibility(GONE);
            return;
        }
        this.banner = banner;
        iconView.setImageResource(banner.getIcon());
        contentView.setText(banner.getContent());
        setVisibility(VISIBLE);
    }
}
