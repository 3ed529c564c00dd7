package com.galvonex.chatfile.listener;

/**
 * What a screen does with a file (T) of a group-file list: open it, its actions, a tap, or, in a
 * folder picker, a file or folder chosen. A screen answers the calls its list makes; the others do nothing.
 */
public interface FileActionListener<T> {

    default void onFileOpen(Object fileObject, int mediaType) {
    }

    default void onFileActions(String key, boolean isMenuIconClick, int modelType, Object fileObject) {
    }

    default void onItemClick(String key, int modelType, Object fileObject) {
    }

    default void onFileSelected(String fileId, int position, T file) {
    }

    default void onFolderSelected(String folderId, boolean ok, int position, T folder) {
    }

    default void onFileAction(T file, int action) {
    }

    /** The list reached its end: load the page after the cursor. */
    default void onPageLoad(Object cursor) {
    }
}
