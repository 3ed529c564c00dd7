/*
 * Builds a touch-gallery ImageInfo from a server file record. It copies the id into both
 * idOnServer and fileId, along with extension, name, length, upload date and owner. It always sets
 * fromServer to 1, and sets isGifType to 1 when the extension ends in gif in any letter case.
 */
package com.melvenix.android.util;

import com.melvenix.android.domain.KdFileInfo;

import ru.truba.touchgallery.bean.ImageInfo;

public class FileInfoConverter {

    public static ImageInfo toImageInfo(KdFileInfo fileAttr, boolean isSecFile) {
        ImageInfo info = new ImageInfo();
        info.idOnServer = fileAttr.getFileId();
        if (fileAttr.getFileExt().toLowerCase().endsWith("gif")) {
            info.isGifType = 1;
        } else {
            info.isGifType = 0;
        }
        info.mSize = fileAttr.getFileLength();
        info.fromServer = 1;
        info.isSecFile = isSecFile;
        info.fileId = fileAttr.getFileId();
        info.ext = fileAttr.getFileExt();
        info.fileName = fileAttr.getFileName();
        info.time = fileAttr.getUploadDate();
        info.ownerId = fileAttr.getOwnerId();
        info.ownerName = fileAttr.getOwnerName();
        return info;
    }
}
