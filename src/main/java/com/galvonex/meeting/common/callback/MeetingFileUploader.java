/*
 * Uploads a meeting file for a user into a folder and theme. One variant takes a File object, and
 * the other takes an explicit file name.
 */
package com.galvonex.meeting.common.callback;

import android.app.Activity;

import java.io.File;

/**
 * Uploads meeting related files.
 */
public interface MeetingFileUploader {
    void uploadFile(Activity activity, String filePath, int fileType, String meetingId, String dirId, String userId,
                    String themeId, File file);

    void uploadFileWithName(Activity activity, String filename, String filePath, String meetingId, String dirId,
                            String userId, String themeId, int fileType);
}
