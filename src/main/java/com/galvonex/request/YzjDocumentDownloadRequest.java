package com.galvonex.request;

import com.melvenix.android.domain.KdFileInfo;
import com.galvonex.MixedConfig;
import com.galvonex.utils.StorageUtil;

/** Downloads a document of the cloud files from url into the files folder, under the file's own name. */
public class YzjDocumentDownloadRequest extends AbsDownloadFileRequest {

    public YzjDocumentDownloadRequest(String url, KdFileInfo fileInfo, DownloadCallback callback) {
        super(url, fileInfo, callback);
    }

    @Override
    public String getFilePath() {
        return StorageUtil.getLocalFilePath(MixedConfig.isMixed(), StorageUtil.getFileRootPath(), getDownloadFileInfo());
    }
}
