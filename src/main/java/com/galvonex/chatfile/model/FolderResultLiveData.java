package com.galvonex.chatfile.model;

import androidx.lifecycle.MutableLiveData;

import com.galvonex.chatfile.data.response.CreateDirResult;
import com.galvonex.chatfile.data.response.FolderResult;

import org.json.JSONObject;

/** What the folder picker observes: each folder page loaded, files or folders moved, a folder made. */
public class FolderResultLiveData {

    private final MutableLiveData<FolderResult> folderResultData = new MutableLiveData<>();
    private final MutableLiveData<JSONObject> moveFileData = new MutableLiveData<>();
    private final MutableLiveData<JSONObject> moveFolderData = new MutableLiveData<>();
    private final MutableLiveData<CreateDirResult> createDirData = new MutableLiveData<>();

    public MutableLiveData<FolderResult> getFolderResultData() {
        return folderResultData;
    }

    public MutableLiveData<JSONObject> getMoveFileData() {
        return moveFileData;
    }

    public MutableLiveData<JSONObject> getMoveFolderData() {
        return moveFolderData;
    }

    public MutableLiveData<CreateDirResult> getCreateDirData() {
        return createDirData;
    }
}
