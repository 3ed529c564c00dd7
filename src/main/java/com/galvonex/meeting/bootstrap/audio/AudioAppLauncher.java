/*
 * Names the office app used for meeting files and sends the user to that app's store page.
 */
package com.galvonex.meeting.bootstrap.audio;

import android.app.Activity;

import com.melvenix.android.util.ActivityNavigator;
import com.melvenix.android.util.WpsLauncher;
import com.galvonex.meeting.audio.config.ActivityBinder;

public class AudioAppLauncher implements ActivityBinder {
    @Override
    public String getMeetingName() {
        return "cn.norvavio.moffice_eng";
    }

    @Override
    public String getMeetingTag() {
        return WpsLauncher.wpsAppName;
    }

    @Override
    public void bindActivity(Activity activity) {
        // Opens the store entry for the same package id that getMeetingName returns.
        ActivityNavigator.openAppStore(activity,"cn.norvavio.moffice_eng");
    }
}
