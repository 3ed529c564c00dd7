package com.galvonex.chatfile.data;

import com.galvonex.chatfile.data.response.FolderResult;
import com.melvenix.android.util.DeviceUtils;
import com.melvenix.client.R;

/** One step of the folder path shown above a group's file list: a folder's id and name. */
public class FolderNav {

    /** The name the group's root folder (id "0") goes by in list requests. */
    public static final String FOLDER_GROUP_ROOT_NAME = "0";

    public final String folderId;
    public final String folderName;

    public FolderNav(String folderId, String folderName) {
        this.folderId = folderId;
        this.folderName = folderName;
    }

    /** The root of the group's files, the first step of every path. */
    public static FolderNav getFirstDefault() {
        return new FolderNav("0", FOLDER_GROUP_ROOT_NAME);
    }

    /** The folder that a loaded folder page lists. */
    public static FolderNav getFolderTitle(FolderResult result) {
        if (result == null || result.folderId == null || "0".equals(result.folderId)) {
            return getFirstDefault();
        }
        return new FolderNav(result.folderId, result.folderName);
    }

    /** The step's label in a folder path: the root shows as the group's folder. */
    @Override
    public String toString() {
        return "0".equals(folderId) ? DeviceUtils.getStringById(R.string.gf_group_folder) : folderName;
    }
}
