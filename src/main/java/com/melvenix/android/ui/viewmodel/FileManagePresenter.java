/*
 * Sends file-list and file-operation requests through a model and routes the answers by an integer
 * request code. sendRequest picks the response object to fill from that code. The model's
 * onResponse callback passes a response and a code to handleResponse, which casts by code. List
 * codes reach the FileListView; create, rename and delete reach the FileOperationCallback. Both
 * pass through handleResponse, so they are dispatched only while a FileListView is set. loadFiles
 * reports to a separate FileListCallback, and any listener may be left null.
 */
package com.melvenix.android.ui.viewmodel;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.ui.model.FileManageModel;
import com.melvenix.android.util.DeviceUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.message.CreateFolderRequest;
import com.dornemex.eas.eclite.message.CreateFolderResponse;
import com.dornemex.eas.eclite.message.DeleteFilesRequest;
import com.dornemex.eas.eclite.message.DeleteFilesResponse;
import com.dornemex.eas.eclite.message.FileListResponse;
import com.dornemex.eas.eclite.message.FileSearchResponse;
import com.dornemex.eas.eclite.message.MixedFileListResponse;
import com.dornemex.eas.eclite.message.RenameFileRequest;
import com.dornemex.eas.eclite.message.openserver.MoreFileListResponse;
import com.dornemex.eas.eclite.support.net.Request;
import com.dornemex.eas.eclite.support.net.Response;

import java.util.ArrayList;
import java.util.List;

public class FileManagePresenter {
    /**
     * Receives list results and errors; while it is null, every onResponse and onError is dropped.
     */
    private FileListView fileListView;
    /**
     * Receives the results of loadFiles; while it is null they are dropped.
     */
    private FileListCallback fileListCallback;

    public void setFileListView(FileListView fileListView){
        this.fileListView = fileListView;
    }

    /**
     * Receives the outcomes of codes 9 to 11; while it is null those responses end without a
     * callback.
     */
    private FileOperationCallback operationCallback;

    /**
     * Bridges model events to the listeners and checks each listener for null at call time, so
     * listeners can be set or cleared at any point.
     */
    FileManageModel.Callback fileModelCallback = new FileManageModel.Callback() {
        @Override
        public void onFilesLoaded(List<KdFileInfo> folderList, String groupId) {
            if (fileListCallback != null) {
                // The argument order flips here: the model gives the list first, the listener
                // takes the group id first.
                fileListCallback.onFilesLoaded(groupId, folderList);
            }
        }

        @Override
        public void onLoadFailed(String errorMsg) {
            if (fileListCallback != null) {
                fileListCallback.onLoadFailed(errorMsg);
            }
        }

        @Override
        public void onResponse(Response response, int requestCode) {
            if (fileListView != null) {
                handleResponse(response, requestCode);
            }
        }

        @Override
        public void onError(int resultId) {
            if (fileListView != null) {
                // The model's result id is passed in the request-code slot.
                fileListView.onFileListError(resultId);
            }
        }
    };

    /**
     * Created with the presenter and wired in the constructor, so sendRequest works right after
     * construction.
     */
    private FileManageModel fileModel = new FileManageModel();

    public FileManagePresenter() {
        fileModel.setCallback(fileModelCallback);
    }

    /**
     * Each case casts to the type sendRequest built for that code, so the two switches must change
     * together; a code in neither switch is ignored.
     */
    private void handleResponse(Response response, int requestCode) {
        switch (requestCode) {
            case 1:
            case 2:
            case 3:
                if (response.isOk()) {
                    FileListResponse m = (FileListResponse) response;
                    // Codes 1 to 3 report a list with its folder and file offsets.
                    fileListView.onFileListLoaded(requestCode, m.fileList, m.folderOffset, m.fileOffset);
                } else {
                    fileListView.onFileListError(requestCode);
                }
                break;
            case 0:
                if (response.isOk()) {
                    FileSearchResponse m = (FileSearchResponse) response;
                    // Code 0 gives folders and files as separate lists.
                    fileListView.onFileListChanged(requestCode, m.folderList, m.fileList);
                } else {
                    fileListView.onFileListError(requestCode);
                }
                break;
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                if (response.isOk()) {
                    MoreFileListResponse m = (MoreFileListResponse) response;
                    fileListView.onFileListMore(requestCode, m.fileList);
                } else {
                    fileListView.onFileListError(requestCode);
                }
                break;
            case 101:
                if (response.isOk()) {
                    MixedFileListResponse m = (MixedFileListResponse) response;
                    fileListView.onFileListRefreshed(requestCode, m.fileList, m.folderOffset, m.fileOffset);
                } else {
                    fileListView.onFileListError(requestCode);
                }
                break;
            case 9:
                // With no operation callback the response is dropped; return and break end this
                // switch alike.
                if (operationCallback == null) {
                    return;
                }

                if (response.isOk()) {
                    operationCallback.onOperationDone(9, DeviceUtils.getStringById(R.string.create_dir_success), null);
                } else {
                    operationCallback.onOperationFailed(DeviceUtils.getStringById(R.string.ext_225));
                }
                break;
            case 10:
                if (operationCallback == null) {
                    return;
                }

                if (response.isOk()) {
                    operationCallback.onOperationDone(9, DeviceUtils.getStringById(R.string.rename_success), null);
                } else {
                    operationCallback.onOperationFailed(DeviceUtils.getStringById(R.string.rename_error));
                }
                break;
            case 11:
                if (operationCallback == null) {
                    return;
                }

                if (response.isOk()) {
                    operationCallback.onOperationDone(11, DeviceUtils.getStringById(R.string.delete_dir_success), null);
                } else {
                    // A failed delete shows the response's own error text instead of a fixed
                    // string.
                    operationCallback.onOperationFailed(response.getError());
                }
                break;
        }
    }

    /**
     * For code 9 the request must be a CreateFolderRequest or the cast throws. A code not listed
     * leaves resp null and is still sent.
     */
    public void sendRequest(Request req, int dataType) {
        Response resp = null;
        switch (dataType) {
            case 1:
            case 2:
            case 3:
                resp = new FileListResponse();
                break;
            case 0:
                resp = new FileSearchResponse();
                break;
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                resp = new MoreFileListResponse();
                break;
            case 101:
                resp = new MixedFileListResponse();
                break;
            case 9:
                CreateFolderRequest createFolderRequest = (CreateFolderRequest) req;
                resp = new CreateFolderResponse(createFolderRequest.name);
                break;
            case 10:
                resp = new MixedFileListResponse();
                break;
            case 11:
                resp = new DeleteFilesResponse();
                break;
        }
        fileModel.sendRequest(req, resp, dataType);
    }

    /**
     * Generic in the list type; the presenter uses it raw and passes the response list fields as
     * they come.
     */
    public interface FileListView<FileList> {
        void onFileListLoaded(int requestCode, FileList fileList, int offset1, int offset2);

        void onFileListMore(int requestCode, FileList fileList);

        void onFileListRefreshed(int requestCode, FileList fileList, int offset1, int offset2);

        void onFileListChanged(int requestCode, FileList folderList, FileList fileList);

        void onFileListError(int requestCode);
    }

    /**
     * Code 9; the folder name is also given to the response built in sendRequest.
     */
    public void createFolder(String folderName, String groupId) {
        CreateFolderRequest request = new CreateFolderRequest();
        request.groupId = groupId;
        request.name = folderName;
        sendRequest(request, 9);
    }

    public void renameFile(String newName, String fileId, String groupId) {
        RenameFileRequest request = new RenameFileRequest();
        request.groupId = groupId;
        request.newName = newName;
        request.fileId = fileId;
        sendRequest(request, 10);
    }

    /**
     * Wraps one file in a list so single and batch deletes send the same request.
     */
    public void deleteFile(String groupId, KdFileInfo file) {
        List<KdFileInfo> list = new ArrayList<>();
        list.add(file);
        deleteFiles(groupId, list);
    }

    /**
     * The ids go as a JSON array string of fileId and messageId pairs, e.g. two files give
     * [{"fileId":..,"messageId":..},{..}]; an empty list sends "[]".
     */
    public void deleteFiles(String groupId, List<KdFileInfo> files) {
        DeleteFilesRequest req = new DeleteFilesRequest();
        req.groupId = groupId;
        JsonArray ids = new JsonArray();
        for (int i = 0; i < files.size(); i++) {
            JsonObject id = new JsonObject();
            id.addProperty("fileId", files.get(i).getFileId());
            id.addProperty("messageId", files.get(i).getMsgId());
            ids.add(id);
        }
        req.ids = ids.toString();
        sendRequest(req, 11);
    }

    public void addFiles(List<KdFileInfo> files, String groupId) {
        fileModel.addFiles(files, groupId);
    }

    /**
     * Goes straight to the model rather than through sendRequest; results arrive through the
     * FileListCallback.
     */
    public void loadFiles(String groupId, boolean selfFiles) {
        fileModel.loadFiles(groupId, selfFiles);
    }

    public void setFileListCallback(FileListCallback fileListCallback) {
        this.fileListCallback = fileListCallback;
    }

    /**
     * Cancels through the model; the listeners stay set.
     */
    public void cancelRequests() {
        fileModel.cancelRequests();
    }

    public void setOperationCallback(FileOperationCallback operationCallback) {
        this.operationCallback = operationCallback;
    }

    /**
     * Calls made here pass 9 for create and rename, 11 for delete, and always a null fileInfo.
     */
    public interface FileOperationCallback {
        void onOperationDone(int operationCode, String operationDetail, KdFileInfo fileInfo);

        void onOperationFailed(String operationDetail);
    }

    public interface FileListCallback {
        void onFilesLoaded(String groupId, List<KdFileInfo> folderList);

        void onLoadFailed(String errorMsg);
    }
}
