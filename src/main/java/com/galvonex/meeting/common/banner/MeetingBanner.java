/*
 * Base for a meeting notice banner: an icon resource, display text, and a join action run from an
 * activity.
 */
package com.galvonex.meeting.common.banner;

import androidx.annotation.DrawableRes;
import androidx.fragment.app.FragmentActivity;

/**
 * 会议推送类
 */
public abstract class MeetingBanner {

    @DrawableRes
    public abstract int getIcon();

    public abstract String getContent();

    public abstract void join(FragmentActivity fragmentActivity);
}
