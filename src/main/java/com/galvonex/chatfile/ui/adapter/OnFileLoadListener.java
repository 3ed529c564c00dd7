package com.galvonex.chatfile.ui.adapter;

import com.galvonex.chatfile.data.FileListCursor;

/** Asked by a file list's pull-to-refresh and load-more for the first page, or the page after a cursor. */
public interface OnFileLoadListener {

    void loadFirstPage(String groupId, String folderId, String folderName);

    void loadNextPage(String groupId, String folderId, String folderName, FileListCursor next);
}
