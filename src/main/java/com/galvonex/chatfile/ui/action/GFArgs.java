package com.galvonex.chatfile.ui.action;

import com.melvenix.android.domain.KdFileInfo;

/**
 * The file a group-file action menu acts on, with the group and the user's admin right.
 * opType 1 is a file (move, forward, delete), 2 a folder (rename, delete).
 */
public class GFArgs {

    private final boolean groupAdmin;
    private final KdFileInfo fileInfo;
    private final String groupId;

    public GFArgs(boolean groupAdmin, KdFileInfo fileInfo, String groupId) {
        this.groupAdmin = groupAdmin;
        this.fileInfo = fileInfo;
        this.groupId = groupId;
    }

    public int getOpType() {
        return fileInfo != null && fileInfo.isFolder() ? 2 : 1;
    }

    public boolean isGroupAdmin() {
        return groupAdmin;
    }

    public KdFileInfo getFileInfo() {
        return fileInfo;
    }

    public String getGroupId() {
        return groupId;
    }

    /** The menu's title: the file's name. */
    public String getTitle() {
        return fileInfo == null ? null : fileInfo.getFileName();
    }
}
