package com.galvonex.chatfile.model;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.dornemex.eas.eclite.message.CreateFolderRequest;
import com.dornemex.eas.eclite.message.CreateFolderResponse;
import com.dornemex.eas.eclite.message.FileListRequest;
import com.dornemex.eas.eclite.message.FileListResponse;
import com.dornemex.eas.eclite.message.GroupFileListRequest;
import com.dornemex.eas.eclite.message.MixedFileListResponse;
import com.dornemex.eas.eclite.message.SimpleResponse;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.dornemex.eas.eclite.support.net.Request;
import com.dornemex.eas.eclite.ui.async.SimpleCallback;
import com.galvonex.chatfile.data.FileListCursor;
import com.galvonex.chatfile.data.request.MoveGroupFilesRequest;
import com.galvonex.chatfile.data.response.CreateDirResult;
import com.galvonex.chatfile.data.response.FolderResult;
import com.galvonex.chatfile.helper.GroupFileHelper;
import com.galvonex.chatfile.provider.GroupFileDataProvider;
import com.galvonex.utils.dialog.DialogFactory;
import com.galvonex.utils.dialog.MyDialogBase;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.util.DeviceUtils;
import com.melvenix.android.util.ToastUtil;
import com.melvenix.client.R;

import org.json.JSONObject;

import java.util.List;

/**
 * The folder picker of a move: loads a folder's content ("0" the group's root; only folders where
 * the provider hides files), moves the files there, and makes folders.
 */
public class FolderSelectViewModel extends ViewModel {

    private final GroupFileDataProvider dataProvider = new GroupFileDataProvider();
    private final FolderResultLiveData resultLiveData = new FolderResultLiveData();
    private final CreateDirHelper createDirHelper = new CreateDirHelper();
    /** Where the next page of the folder shown starts: {folderOffset, fileOffset}. */
    private final int[] next = new int[2];

    public static FolderSelectViewModel obtain(FragmentActivity activity) {
        return new ViewModelProvider(activity).get(FolderSelectViewModel.class);
    }

    public GroupFileDataProvider getDataProvider() {
        return dataProvider;
    }

    public FolderResultLiveData getResultLiveData() {
        return resultLiveData;
    }

    public CreateDirHelper getCreateDirHelper() {
        return createDirHelper;
    }

    /** A page of folderId's content from the offsets given; resetAll replaces the list. */
    public void loadFolder(String groupId, String folderId, final String folderName, int folderOffset,
                           int fileOffset, final int limit, String filterType, final boolean resetAll) {
        final String id = TextUtils.isEmpty(folderId) ? "0" : folderId;
        final Request request;
        final FileListResponse response;
        if ("0".equals(id)) {
            GroupFileListRequest r = new GroupFileListRequest(0);
            r.groupId = groupId;
            r.folderOffset = folderOffset;
            r.fileOffset = fileOffset;
            r.limit = limit;
            request = r;
            response = new FileListResponse();
        } else {
            FileListRequest r = new FileListRequest();
            r.groupId = groupId;
            r.fileId = id;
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
                    return;
                }
                next[0] = param.folderOffset;
                next[1] = param.fileOffset;
                FolderResult result = new FolderResult();
                result.folderId = id;
                result.folderName = folderName;
                boolean hasFolder = false;
                for (KdFileInfo file : param.fileList) {
                    hasFolder |= file.isFolder();
                    if (file.isFolder() || dataProvider.isShowFile()) {
                        result.fileList.add(file);
                    }
                }
                result.pageSize = limit;
                result.hasMore = param.fileList.size() >= limit && limit > 0;
                result.needResetAll = resetAll;
                if (resetAll) {
                    dataProvider.setFolderEmpty(!hasFolder);
                } else if (hasFolder) {
                    dataProvider.setFolderEmpty(false);
                }
                dataProvider.setHasMore(result.hasMore);
                resultLiveData.getFolderResultData().setValue(result);
            }
        });
    }

    /** The page after the last one loaded of the folder shown. */
    public void loadMore(String groupId, String folderId, String folderName, FileListCursor cursor, boolean resetAll) {
        int limit = cursor != null && cursor.pageSize > 0 ? cursor.pageSize : 20;
        loadFolder(groupId, folderId, folderName, next[0], next[1], limit, null, resetAll);
    }

    /** Moves the files into folderId; folders alone moved answer getMoveFolderData(). */
    public void moveFiles(String groupId, List<KdFileInfo> files, final String folderId) {
        StringBuilder ids = new StringBuilder();
        boolean foldersOnly = true;
        for (KdFileInfo file : files) {
            if (ids.length() > 0) {
                ids.append(',');
            }
            ids.append(file.getFileId());
            foldersOnly &= file.isFolder();
        }
        MoveGroupFilesRequest request = new MoveGroupFilesRequest();
        request.groupId = groupId;
        request.fileIds = ids.toString();
        request.folderId = folderId;
        final boolean movedFolders = foldersOnly;
        NetClient.send(request, new SimpleResponse(), new SimpleCallback<SimpleResponse>() {
            @Override
            public void onResult(SimpleResponse param) {
                if (!param.isOk()) {
                    return;
                }
                JSONObject moved = new JSONObject();
                try {
                    moved.put("folderId", folderId);
                } catch (Exception ignored) {
                    // A plain string always goes in.
                }
                if (movedFolders) {
                    resultLiveData.getMoveFolderData().setValue(moved);
                } else {
                    resultLiveData.getMoveFileData().setValue(moved);
                }
            }
        });
    }

    /** Makes a folder in the group's root; the folder made goes to getCreateDirData(). */
    public void createFolder(final Activity activity, String groupId, final String name) {
        CreateFolderRequest request = new CreateFolderRequest();
        request.groupId = groupId;
        request.name = name;
        NetClient.send(activity, request, new CreateFolderResponse(name), new SimpleCallback<CreateFolderResponse>() {
            @Override
            public void onResult(CreateFolderResponse param) {
                if (!param.isOk()) {
                    ToastUtil.showToast(activity, R.string.ext_225);
                    return;
                }
                CreateDirResult result = new CreateDirResult();
                result.folderName = name;
                resultLiveData.getCreateDirData().setValue(result);
            }
        });
    }

    /** Asks for the name of a new folder. */
    public static class CreateDirHelper {
        public void showCreateDirDialog(final Activity activity, final String groupId, final FolderSelectViewModel viewModel) {
            DialogFactory.showInput(activity, DeviceUtils.getStringById(R.string.input_dir_name), "", "",
                    DeviceUtils.getStringById(R.string.cancel), null,
                    DeviceUtils.getStringById(R.string.confirm), new MyDialogBase.DialogConfirmListener() {
                        @Override
                        public void onClick(View v) {
                            String name = v.getTag() == null ? "" : v.getTag().toString().trim();
                            if (GroupFileHelper.checkFolderName(activity, name)) {
                                viewModel.createFolder(activity, groupId, name);
                            }
                        }
                    }, false);
        }
    }
}
