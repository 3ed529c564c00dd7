/*
 * Opens the app's file list so that a file can be chosen for sharing during a meeting.
 */
package com.galvonex.meeting.bootstrap.common;

import android.app.Activity;
import android.content.Intent;

import com.melvenix.android.ui.activity.MyFileActivity;
import com.galvonex.meeting.common.callback.MeetingLauncher;

public class FileSharePickerLauncher implements MeetingLauncher {

    /**
     * Both getters return intent extra key names, not an id or a URL.
     */
    @Override
    public String getMeetingId() {
        return "extra_share_file_id";
    }

    @Override
    public String getMeetingUrl() {
        return "extra_share_file_name";
    }

    @Override
    public void launch(Activity activity, String titleName, int requestCode) {
        Intent intent = new Intent(activity, MyFileActivity.class);
        intent.putExtra("titleName",titleName);
        // The two boolean extras are the same on every launch; only the title varies.
        intent.putExtra("pptShare", true);
        intent.putExtra("result_file_id", true);
        // The result comes back to the given activity's onActivityResult under the caller's
        // request code.
        activity.startActivityForResult(intent, requestCode);
    }
}
