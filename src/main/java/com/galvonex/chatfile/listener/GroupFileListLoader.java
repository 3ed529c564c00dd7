package com.galvonex.chatfile.listener;

import com.galvonex.chatfile.data.FileListCursor;

/** The loading side of a folder list (the move-to-folder screen). */
public interface GroupFileListLoader {

    /** A folder list's answers: refresh the folder shown, the path changed, load the page after a cursor (C). */
    interface OnFileLoadListener<C extends FileListCursor> extends com.galvonex.chatfile.ui.adapter.OnFileLoadListener {

        void onFolderRefresh(String folderId, String folderName, String currentFolderId);

        void onNavFolderChanged(C cursor);

        void onLoadMore(String groupId, String folderId, String folderName, C cursor);

        @Override
        default void loadFirstPage(String groupId, String folderId, String folderName) {
            onFolderRefresh(folderId, folderName, folderId);
        }

        @SuppressWarnings("unchecked")
        @Override
        default void loadNextPage(String groupId, String folderId, String folderName, FileListCursor next) {
            onLoadMore(groupId, folderId, folderName, (C) next);
        }
    }
}
