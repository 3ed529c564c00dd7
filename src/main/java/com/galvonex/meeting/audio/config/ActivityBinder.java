/*
 * Contract to receive an Activity and to supply a meeting tag and name.
 */
package com.galvonex.meeting.audio.config;

import android.app.Activity;

public interface ActivityBinder {
    void bindActivity(Activity activity);

    String getMeetingTag();

    String getMeetingName();
}
