package com.galvonex.filemanager.callback;

import com.galvonex.filemanager.bean.FileItem;

import java.util.List;

/**
 * Hears the files chosen in the file explorer (FileManager.pickFiles); an empty list when none was
 * chosen.
 */
public interface FileListCallback {
    void onResult(List<FileItem> list);
}
