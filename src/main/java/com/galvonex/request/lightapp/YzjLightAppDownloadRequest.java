/*
 * Works out where a light app's audio or video download is stored on the device. The constructors
 * keep the app id and the download type. getFilePath picks a per-app audio or video directory from
 * StorageUtil, then asks StorageUtil for the final local path of the file info held by the parent
 * request.
 */
package com.galvonex.request.lightapp;

import com.melvenix.android.domain.KdFileInfo;
import com.galvonex.MixedConfig;
import com.galvonex.filemanager.api.core.FileDownType;
import com.galvonex.request.AbsDownloadFileRequest;
import com.galvonex.request.DownloadFileRequest;
import com.galvonex.utils.StorageUtil;

/**
 * description: 下载应用中心的音视频
 */
public class YzjLightAppDownloadRequest extends DownloadFileRequest {
    private String lightAppId;
    private FileDownType fileDownType;

    public YzjLightAppDownloadRequest(KdFileInfo downloadFileInfo, String lightAppId, FileDownType fileDownType, AbsDownloadFileRequest.Callback callback) {
        // Passes a null bizType to the full constructor.
        this(null, downloadFileInfo, lightAppId, fileDownType, callback);
    }

    public YzjLightAppDownloadRequest(String bizType, KdFileInfo downloadFileInfo, String lightAppId, FileDownType fileDownType, AbsDownloadFileRequest.Callback callback) {
        super(bizType, downloadFileInfo, callback);
        this.lightAppId = lightAppId;
        this.fileDownType = fileDownType;
    }

    @Override
    public String getFilePath() {
        String path;
        // The type decides the base directory; the directory name comes from lightAppId.
        if (fileDownType == FileDownType.audio) {
            //音频
            path = StorageUtil.getAudioDir(lightAppId);
        } else if (fileDownType == FileDownType.video) {
            //视频
            path = StorageUtil.getVideoDir(lightAppId);
        } else {
            // Any other type, including a null fileDownType, gives a null path because null
            // matches neither enum constant.
            return null;
        }
        // The mixed-mode flag and the parent's file info go to StorageUtil together with the
        // chosen directory.
        return StorageUtil.getLocalFilePath(MixedConfig.isMixed(), path, getDownloadFileInfo());
    }
}
