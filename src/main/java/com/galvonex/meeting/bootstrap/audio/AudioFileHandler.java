/*
 * Handles recorded meeting files for the audio module: it supplies a storage path, opens a file,
 * shares a file to a contact and reports whether auto-recording is on.
 */
package com.galvonex.meeting.bootstrap.audio;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.melvenix.android.data.team.TeamSettings;
import com.galvonex.contact.ThirstIntentToPersonContactActivity;
import com.galvonex.filemanager.opener.FileOpenUtils;
import com.galvonex.meeting.audio.config.FileActions;
import com.galvonex.utils.FileUriUtils;
import com.galvonex.utils.StorageUtil;

import java.io.File;

public class AudioFileHandler implements FileActions {
    @Override
    public String getActionLabel() {
        // Returns the storage path, not a display label.
        return StorageUtil.getStoragePath();
    }

    @Override
    public void openFile(Context context, File file) {
        FileOpenUtils.openOrShare(context, file, false);
    }

    @Override
    public void shareFile(Context context, File shareFile) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // The intent names an explicit component, so the send goes to the contact picker and not
        // to a system chooser.
        intent.setClass(context, ThirstIntentToPersonContactActivity.class);
        Uri uri = FileUriUtils.fromFile(shareFile);
        intent.setDataAndType(uri, "*/*");
        // This flag is required because the context may not be an Activity, and starting an
        // activity from a non-Activity context needs a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public boolean isEnable() {
        // The result follows the team's auto-record voice meeting setting.
        return TeamSettings.isAutoRecordVoiceMeeting();
    }
}
