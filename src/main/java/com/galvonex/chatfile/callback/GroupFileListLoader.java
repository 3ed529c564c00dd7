package com.galvonex.chatfile.callback;

import com.galvonex.chatfile.data.FileListCursor;

/** The loading side of a group-file tab page. */
public interface GroupFileListLoader {

    /**
     * A tab page's answers to its list: reload from the first page, load the page after a cursor
     * (group, folder id, folder name, cursor), whether the list is empty, and a page applied.
     */
    interface OnFileLoadListener extends com.galvonex.chatfile.ui.adapter.OnFileLoadListener {

        void onRefresh(String groupId, String folderId, String folderName);

        void onLoadMore(String groupId, String folderId, String folderName, FileListCursor cursor);

        boolean isListEmpty();

        void onDataLoaded(Object source);

        @Override
        default void loadFirstPage(String groupId, String folderId, String folderName) {
            onRefresh(groupId, folderId, folderName);
        }

        @Override
        default void loadNextPage(String groupId, String folderId, String folderName, FileListCursor next) {
            onLoadMore(groupId, folderId, folderName, next);
        }
    }
}
