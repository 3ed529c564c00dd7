package com.galvonex.chatfile.model;

import androidx.lifecycle.MutableLiveData;

import com.galvonex.chatfile.data.response.CreateDirResult;
import com.galvonex.chatfile.data.response.ListFileResult;

import org.json.JSONObject;

/**
 * What the group file screen's pages observe: each loaded page of the common and media lists (null
 * when a load failed), the user's edit right, and the outcome of creating, renaming and deleting.
 */
public class GroupFileLiveData {

    private final MutableLiveData<ListFileResult> commonListResult = new MutableLiveData<>();
    private final MutableLiveData<ListFileResult> mediaListResult = new MutableLiveData<>();
    private final MutableLiveData<Boolean> editState = new MutableLiveData<>();
    private final MutableLiveData<CreateDirResult> createDirResult = new MutableLiveData<>();
    private final MutableLiveData<JSONObject> folderChangeResult = new MutableLiveData<>();
    private final MutableLiveData<JSONObject> fileChangeResult = new MutableLiveData<>();

    public MutableLiveData<ListFileResult> getCommonListResult() {
        return commonListResult;
    }

    public MutableLiveData<ListFileResult> getMediaListResult() {
        return mediaListResult;
    }

    public MutableLiveData<Boolean> getEditState() {
        return editState;
    }

    public MutableLiveData<CreateDirResult> getCreateDirResult() {
        return createDirResult;
    }

    /** A folder was renamed (or otherwise changed): its id and new name. */
    public MutableLiveData<JSONObject> getFolderChangeResult() {
        return folderChangeResult;
    }

    /** Files were deleted: the ids that went. */
    public MutableLiveData<JSONObject> getFileChangeResult() {
        return fileChangeResult;
    }
}
