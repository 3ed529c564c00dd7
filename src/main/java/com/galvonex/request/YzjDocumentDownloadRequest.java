package com.galvonex.request;

import android.net.Uri;

import com.galvonex.filemanager.core.FileManagerHelper;
import com.melvenix.android.domain.KdFileInfo;

/**
 * Downloads a document of the cloud files from the file server at url (its
 * docrest/file/downloadfile/{fileId}) to the file's local path, where the file manager opens it.
 */
public class YzjDocumentDownloadRequest extends AbsDownloadFileRequest {

    public YzjDocumentDownloadRequest(String url, KdFileInfo fileInfo, DownloadCallback callback) {
        super(url + "/docrest/file/downloadfile/" + Uri.encode(fileInfo.getFileId()), fileInfo, callback);
    }

    @Override
    public String getFilePath() {
        return FileManagerHelper.getLocalFilePath(getDownloadFileInfo());
    }
}
