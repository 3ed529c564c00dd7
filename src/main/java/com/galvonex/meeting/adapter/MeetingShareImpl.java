/*
 * Implements meeting file uploads by handing them to app share utilities. A local photo file is
 * shared through SharedUtil as a local image. A named remote file is forwarded to the web share
 * screen.
 */
package com.galvonex.meeting.adapter;

import android.app.Activity;

import com.melvenix.android.util.ActivityNavigator;
import com.melvenix.android.util.SharedUtil;
import com.galvonex.meeting.common.callback.MeetingFileUploader;

import java.io.File;

/**
 * 会议邀请处理器
 */
public class MeetingShareImpl implements MeetingFileUploader {

    @Override
    public void uploadFile(Activity activity, String sourceId, int shareSource,
                           String serviceId, String appId, String mediaId, String feedImageUrl,
                           File pPhotoFile) {
        // A new SharedUtil is built for each call and bound to the given activity. The final true
        // argument is fixed for every upload.
        SharedUtil sharedUtil = new SharedUtil(activity);
        sharedUtil.shareLocalImage(sourceId, shareSource, serviceId, appId,
                mediaId, feedImageUrl, pPhotoFile, true);
    }

    @Override
    public void uploadFileWithName(Activity activity, String sourceId, String fileUrl, String fileName,
                                   String serviceId, String appId, String mediaId, int shareSource) {
        // The arguments are passed through unchanged, but shareSource moves from the middle of the
        // parameter list to the end.
        ActivityNavigator.forwardWebShare(activity, sourceId, fileUrl, fileName, serviceId, appId,
                mediaId, shareSource);
    }
}
