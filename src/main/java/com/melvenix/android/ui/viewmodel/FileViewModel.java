package com.melvenix.android.ui.viewmodel;

import com.dornemex.eas.eclite.message.FileListRequest;
import com.melvenix.android.domain.KdFileInfo;

import java.util.List;

/**
 * The folder screen's requests, sent through FileManagePresenter: the pages of a folder's files
 * (answered to the listener) and the file operations (answered to the operation callback). release
 * drops the answers still on their way.
 */
public class FileViewModel implements FileManagePresenter.FileListView<List<KdFileInfo>> {

    /** The folder's pages: the files, with the folder's name and id where the answer names them. */
    public interface FileViewModelListener<T> {
        void onDataLoaded(T files, String fileName, String fileId);

        void onLoadEnd();
    }

    private final FileManagePresenter presenter = new FileManagePresenter();
    private FileViewModelListener<List<KdFileInfo>> listener;

    public FileViewModel() {
        presenter.setFileListView(this);
    }

    public void setListener(FileViewModelListener<List<KdFileInfo>> listener) {
        this.listener = listener;
    }

    public void setOperationCallback(FileManagePresenter.FileOperationCallback callback) {
        presenter.setOperationCallback(callback);
    }

    /** A page of the folder's files (requestCode 101: a mixed list of folders and files). */
    public void loadFileList(FileListRequest request, int requestCode) {
        presenter.sendRequest(request, requestCode);
    }

    public void deleteFiles(String groupId, List<KdFileInfo> files) {
        presenter.deleteFiles(groupId, files);
    }

    public void release() {
        presenter.cancelRequests();
        listener = null;
    }

    @Override
    public void onFileListRefreshed(int requestCode, List<KdFileInfo> files, int offset1, int offset2) {
        if (listener != null) {
            listener.onDataLoaded(files, null, null);
        }
    }

    @Override
    public void onFileListLoaded(int requestCode, List<KdFileInfo> files, int offset1, int offset2) {
        onFileListRefreshed(requestCode, files, offset1, offset2);
    }

    @Override
    public void onFileListMore(int requestCode, List<KdFileInfo> files) {
        onFileListRefreshed(requestCode, files, 0, 0);
    }

    @Override
    public void onFileListChanged(int requestCode, List<KdFileInfo> folders, List<KdFileInfo> files) {
        onFileListRefreshed(requestCode, files, 0, 0);
    }

    @Override
    public void onFileListError(int requestCode) {
        if (listener != null) {
            listener.onLoadEnd();
        }
    }
}
