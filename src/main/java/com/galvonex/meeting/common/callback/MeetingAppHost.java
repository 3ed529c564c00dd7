package com.galvonex.meeting.common.callback;

import android.app.Activity;

import androidx.annotation.DrawableRes;

/**
 * An app with a name and an icon that can be opened from an activity.
 */
public interface MeetingAppHost {

    /**
     * Icon and name describe the host app; openApp switches to it.
     */
    @DrawableRes
    int getIconRes();

    String getAppName();

    void openApp(Activity activity);
}
