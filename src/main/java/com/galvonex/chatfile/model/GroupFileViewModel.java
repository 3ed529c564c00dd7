package com.galvonex.chatfile.model;

import android.app.Activity;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.dornemex.eas.eclite.message.CreateFolderRequest;
import com.dornemex.eas.eclite.message.CreateFolderResponse;
import com.dornemex.eas.eclite.message.DeleteFilesRequest;
import com.dornemex.eas.eclite.message.DeleteFilesResponse;
import com.dornemex.eas.eclite.message.FileListRequest;
import com.dornemex.eas.eclite.message.FileListResponse;
import com.dornemex.eas.eclite.message.GroupFileListRequest;
import com.dornemex.eas.eclite.message.MixedFileListResponse;
import com.dornemex.eas.eclite.message.RenameFileRequest;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.dornemex.eas.eclite.support.net.Request;
import com.dornemex.eas.eclite.message.SimpleResponse;
import com.dornemex.eas.eclite.ui.async.SimpleCallback;
import com.galvonex.chatfile.data.FileListCursor;
import com.galvonex.chatfile.data.response.CreateDirResult;
import com.galvonex.chatfile.data.response.FolderResult;
import com.galvonex.chatfile.data.response.ListFileResult;
import com.galvonex.chatfile.helper.GroupFileHelper;
import com.galvonex.chatfile.provider.GroupFileDataProvider;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.util.ToastUtil;
import com.melvenix.client.R;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The group file screen's state, shared by the screen and its two tabs (one per activity): loads
 * the pages of the common list (documents and folders, type 0, or a folder's content) and of the
 * media list (pictures, type 1) from the server, and creates, renames and deletes.
 */
public class GroupFileViewModel extends ViewModel {

    private static final int TYPE_COMMON = 0;
    private static final int TYPE_MEDIA = 1;

    private final GroupFileDataProvider dataProvider = new GroupFileDataProvider();
    private final GroupFileLiveData fileLiveData = new GroupFileLiveData();
    private final BatchState batchState = new BatchState();
    private final GroupFileOperator operator = new GroupFileOperator();

    /** Where the next page of each list starts: {folderOffset, fileOffset}, from the last answer. */
    private final int[] commonNext = new int[2];
    private final int[] mediaNext = new int[2];
    private String commonFolderId = "0";

    public static GroupFileViewModel of(FragmentActivity activity) {
        return new ViewModelProvider(activity).get(GroupFileViewModel.class);
    }

    public static GroupFileViewModel get(Activity activity) {
        return of((FragmentActivity) activity);
    }

    public GroupFileDataProvider getFileConfig() {
        return dataProvider;
    }

    public GroupFileDataProvider getDataProvider() {
        return dataProvider;
    }

    public GroupFileLiveData getFileLiveData() {
        return fileLiveData;
    }

    public BatchState getBatchState() {
        return batchState;
    }

    public GroupFileOperator getFileOperator() {
        return operator;
    }

    public GroupFileOperator getFileActionHandler() {
        return operator;
    }

    public GroupFileOperator getRouter() {
        return operator;
    }

    /**
     * A page of the common list of folderId ("0" the group's root) from the offsets given;
     * resetAll replaces the list shown.
     */
    public void loadCommonFiles(final String groupId, final String folderId, final String folderName,
                                int folderOffset, int fileOffset, final int limit, String filterType,
                                final boolean resetAll) {
        commonFolderId = TextUtils.isEmpty(folderId) ? "0" : folderId;
        final Request request;
        final FileListResponse response;
        if ("0".equals(commonFolderId)) {
            GroupFileListRequest r = new GroupFileListRequest(TYPE_COMMON);
            r.groupId = groupId;
            r.folderOffset = folderOffset;
            r.fileOffset = fileOffset;
            r.limit = limit;
            request = r;
            response = new FileListResponse();
        } else {
            FileListRequest r = new FileListRequest();
            r.groupId = groupId;
            r.fileId = commonFolderId;
            r.offset = fileOffset;
            r.limit = limit;
            request = r;
            response = new MixedFileListResponse();
        }
        dataProvider.setLoading(true);
        NetClient.send(request, response, new SimpleCallback<FileListResponse>() {
            @Override
            public void onResult(FileListResponse param) {
                dataProvider.setLoading(false);
                if (!param.isOk()) {
                    fileLiveData.getCommonListResult().setValue(null);
                    return;
                }
                commonNext[0] = param.folderOffset;
                commonNext[1] = param.fileOffset;
                FolderResult result = toResult(param, limit, resetAll);
                result.folderId = commonFolderId;
                result.folderName = folderName;
                dataProvider.setHasMore(result.hasMore);
                fileLiveData.getCommonListResult().setValue(result);
                if (resetAll) {
                    fileLiveData.getEditState().setValue(dataProvider.isGroupAdmin()
                            || GroupFileHelper.isGroupManager(groupId));
                }
            }
        });
    }

    /** The page after the last one loaded of the common list. */
    public void loadMoreCommonFiles(String groupId, String folderId, String folderName,
                                    FileListCursor cursor, boolean resetAll) {
        int limit = cursor != null && cursor.pageSize > 0 ? cursor.pageSize : 20;
        loadCommonFiles(groupId, TextUtils.isEmpty(folderId) ? commonFolderId : folderId, folderName,
                commonNext[0], commonNext[1], limit, null, resetAll);
    }

    /** A page of the group's pictures from the offsets given; resetAll replaces the grid. */
    public void loadMediaFiles(String groupId, String folderId, String folderName,
                               int folderOffset, int fileOffset, final int limit, String filterType,
                               final boolean resetAll) {
        GroupFileListRequest request = new GroupFileListRequest(TYPE_MEDIA);
        request.groupId = groupId;
        request.folderOffset = folderOffset;
        request.fileOffset = fileOffset;
        request.limit = limit;
        NetClient.send(request, new FileListResponse(), new SimpleCallback<FileListResponse>() {
            @Override
            public void onResult(FileListResponse param) {
                if (!param.isOk()) {
                    fileLiveData.getMediaListResult().setValue(null);
                    return;
                }
                mediaNext[0] = param.folderOffset;
                mediaNext[1] = param.fileOffset;
                fileLiveData.getMediaListResult().setValue(toResult(param, limit, resetAll));
            }
        });
    }

    public void loadMoreMediaFiles(String groupId, String folderId, String folderName,
                                   FileListCursor cursor, boolean resetAll) {
        int limit = cursor != null && cursor.pageSize > 0 ? cursor.pageSize : 32;
        loadMediaFiles(groupId, folderId, folderName, mediaNext[0], mediaNext[1], limit, null, resetAll);
    }

    private FolderResult toResult(FileListResponse response, int limit, boolean resetAll) {
        FolderResult result = new FolderResult();
        for (KdFileInfo file : response.fileList) {
            if (!(file.isFolder() && dataProvider.isHideFolders())) {
                result.fileList.add(file);
            }
        }
        result.pageSize = limit;
        // A full page means that another one may follow.
        result.hasMore = response.fileList.size() >= limit && limit > 0;
        result.needResetAll = resetAll;
        return result;
    }

    /** Makes a folder at the group's root; the created folder goes to getCreateDirResult(). */
    public void createFolder(final Activity activity, String groupId, final String name) {
        final CreateFolderRequest request = new CreateFolderRequest();
        request.groupId = groupId;
        request.name = name;
        NetClient.send(activity, request, new CreateFolderResponse(name), new SimpleCallback<CreateFolderResponse>() {
            @Override
            public void onResult(CreateFolderResponse param) {
                if (!param.isOk()) {
                    ToastUtil.showToast(activity, R.string.ext_225);
                    return;
                }
                ToastUtil.showToast(activity, R.string.create_dir_success);
                CreateDirResult result = new CreateDirResult();
                result.folderName = name;
                fileLiveData.getCreateDirResult().setValue(result);
            }
        });
    }

    /** Renames a file or folder; the change goes to getFolderChangeResult(). */
    public void renameFile(final Activity activity, String groupId, final String fileId, final String newName) {
        RenameFileRequest request = new RenameFileRequest();
        request.groupId = groupId;
        request.fileId = fileId;
        request.newName = newName;
        NetClient.send(activity, request, new SimpleResponse(), new SimpleCallback<SimpleResponse>() {
            @Override
            public void onResult(SimpleResponse param) {
                if (!param.isOk()) {
                    ToastUtil.showToast(activity, R.string.rename_error);
                    return;
                }
                ToastUtil.showToast(activity, R.string.rename_success);
                JSONObject change = new JSONObject();
                try {
                    change.put("fileId", fileId);
                    change.put("fileName", newName);
                } catch (Exception ignored) {
                    // Plain strings always go in.
                }
                fileLiveData.getFolderChangeResult().setValue(change);
            }
        });
    }

    /** Deletes the files; the ids that went go to getFileChangeResult() and leave the selection. */
    public void deleteFiles(final Activity activity, String groupId, final List<KdFileInfo> files) {
        DeleteFilesRequest request = new DeleteFilesRequest();
        request.groupId = groupId;
        JsonArray ids = new JsonArray();
        for (KdFileInfo file : files) {
            JsonObject id = new JsonObject();
            id.addProperty("fileId", file.getFileId());
            id.addProperty("messageId", file.getMsgId());
            ids.add(id);
        }
        request.ids = ids.toString();
        NetClient.send(activity, request, new DeleteFilesResponse(), new SimpleCallback<DeleteFilesResponse>() {
            @Override
            public void onResult(DeleteFilesResponse param) {
                if (!param.isOk()) {
                    ToastUtil.show(activity, param.getError());
                    return;
                }
                JSONArray gone = new JSONArray();
                for (KdFileInfo file : files) {
                    gone.put(file.getFileId());
                    dataProvider.getSelectedMap().remove(file.getFileId());
                }
                JSONObject change = new JSONObject();
                try {
                    change.put("fileIds", gone);
                } catch (Exception ignored) {
                    // An array always goes in.
                }
                fileLiveData.getFileChangeResult().setValue(change);
            }
        });
    }

    /** Whether the screen is in batch mode (the files' check boxes and the bottom actions). */
    public static class BatchState {
        private final MutableLiveData<Boolean> batchMode = new MutableLiveData<>(false);

        public MutableLiveData<Boolean> getBatchMode() {
            return batchMode;
        }
    }
}
