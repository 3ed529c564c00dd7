/*
 * Fetches file details and downloads a file on behalf of a DownloadView. loadFile chooses between
 * a file-detail request by file id and a generate-file request by third-party file id, and reports
 * a detail or null to onFileDetail. download starts a YzjDocumentDownloadRequest with this
 * presenter as its callback. Success, cancel and progress callbacks are posted as messages 1, 2
 * and 3 to a Handler made with the no-argument constructor, so the view is called on the looper of
 * the thread that created the presenter. Pause, resume and stop act on the most recent download
 * request.
 */
package com.dornemex.eas.eclite.ui.download;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.melvenix.android.data.team.UserPrefs;
import com.melvenix.android.domain.FileDetail;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.util.StringUtils;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.web.ui.WebLauncher;
import com.galvonex.MixedConfig;
import com.galvonex.mixcloud.MixCloudManager;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.AbsDownloadFileRequest;
import com.galvonex.request.FileDetailRequest;
import com.galvonex.request.FileOperateRequest;
import com.galvonex.request.GenKdFileRequest;
import com.galvonex.request.YzjDocumentDownloadRequest;

import java.util.List;

public class DownloadPresenter implements AbsDownloadFileRequest.DownloadCallback {

    /**
     * Replaced on every download call, so pause, resume and stop reach only the latest request;
     * before the first download they do nothing.
     */
    private YzjDocumentDownloadRequest downloadRequest = null;
    private DownloadView view;
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The what codes must match the ones set in onDownloadSuccess, onDownloadCancelled and
            // onDownloadProgress; any other code is ignored.
            switch (msg.what) {
                case 1: // 下载成功
                    view.onDownloadFinished();
                    break;
                case 2:
                    view.onDownloadCancelled();
                    break;
                case 3: // 下载进度
                    Bundle data = msg.getData();
                    // onDownloadProgress stores the value as a serializable Integer under the same
                    // key, and getInt reads it back; a missing key would yield 0.
                    int downloadSize = data.getInt("PROCESS_KEY");
                    view.onDownloadProgress(downloadSize);
                    break;
            }
        }
    };

    public DownloadPresenter(DownloadView view) {
        this.view = view;
    }


    public void openPreview(KdFileInfo kdFileInfo, Activity activity) {
        WebLauncher.openByUrlAndName(activity, kdFileInfo.getPreviewUrl(), kdFileInfo.getDownloadFileNameCompat());
    }

    /**
     * A non-blank file id always wins. A third-party id is used only outside personal space; for
     * example, a blank file id with a third-party id in personal space ends with a null detail.
     */
    public void loadFile(PersonDetail personDetail, KdFileInfo kdFileInfo) {
        if (kdFileInfo != null && !StringUtils.isBlank(kdFileInfo.getFileId())) {
            requestDefaultFileDetail(personDetail, kdFileInfo);
        } else if (!UserPrefs.isPersonalSpace() && kdFileInfo != null && !StringUtils.isBlank(kdFileInfo.getTpFileId())) {
            requestGenFile(kdFileInfo);
        } else {
            if (view != null) {
                view.onFileDetail(null);
            }
        }
    }

    private void requestDefaultFileDetail(PersonDetail personDetail, KdFileInfo kdFileInfo) {
        // The default detail request uses type 0.
        requestFileDetail(personDetail, kdFileInfo, 0);
    }

    private void requestFileDetail(PersonDetail personDetail, KdFileInfo kdFileInfo, int type) {
        FileDetailRequest request = new FileDetailRequest(
                new Response.ResponseCallback<FileDetail>() {
                    protected void onDetail(FileDetail detail) {
                        if (view != null) {
                            view.onFileDetail(detail);
                        }
                    }

                    @Override
                    protected void onError(NetworkException error) {
                        if (view != null) {
                            view.onFileDetail(null);
                        }
                    }

                    @Override
                    protected void onSuccess(FileDetail fileDetail) {
                        onDetail(fileDetail);
                    }
                }, personDetail != null && personDetail.isExtPerson());
        // The owner is the person's wbUserId when a person is given, otherwise the file's owner
        // id.
        request.addParameter(UserPrefs.getNetworkId(),
                personDetail != null ? personDetail.wbUserId : kdFileInfo.getOwnerId(),
                kdFileInfo.getGroupId(),
                kdFileInfo.getMsgId(),
                kdFileInfo.getFileId(), type);
        NetworkClient.getInstance().send(request);
    }

    private void requestGenFile(KdFileInfo kdFileInfo) {
        GenKdFileRequest genKdFileRequest = new GenKdFileRequest(new Response.ResponseCallback<List<KdFileInfo>>() {
            @Override
            protected void onSuccess(List<KdFileInfo> kdFileInfos) {
                if (view == null) {
                    return;
                }
                // A null or empty list is reported as a null detail; otherwise only the first
                // file's detail is used.
                if (kdFileInfos == null || kdFileInfos.isEmpty()) {
                    view.onFileDetail(null);
                } else {
                    view.onFileDetail(kdFileInfos.get(0).getFileDetail());
                }
            }

            @Override
            protected void onError(NetworkException error) {
                if (view != null) {
                    view.onFileDetail(null);
                }
            }
        }, true);
        genKdFileRequest.addFileInfo(kdFileInfo);
        NetworkClient.getInstance().send(genKdFileRequest);
    }

    /**
     * Unlike requestFileDetail, this always uses the current user's wbUserId, and kdFileInfo must
     * be non-null.
     */
    public void sendFileOperate(int type, KdFileInfo kdFileInfo) {
        FileOperateRequest operateRequest = new FileOperateRequest();
        operateRequest.addParameter(UserPrefs.getNetworkId(),
                UserPrefs.getWbUserId(),
                kdFileInfo.getGroupId(),
                kdFileInfo.getMsgId(),
                kdFileInfo.getFileId(), type);
        NetworkClient.getInstance().send(operateRequest);
    }


    public void download(KdFileInfo kdFileInfo) {
        // view is used without a null check here and is notified before the download URL is
        // resolved.
        view.onDownloadStart();
        // The URL is derived from the file's bizKey and the current mixed-mode setting.
        String url = MixCloudManager.getInstance().getDownloadUrl(MixedConfig.isMixed(), kdFileInfo.getBizKey());
        downloadRequest = new YzjDocumentDownloadRequest(url, kdFileInfo,
                this);

        downloadRequest.setCookie(kdFileInfo.getCookie());
        downloadRequest.setInterceptDownloadReferer(kdFileInfo.getInterceptDownloadReferer());
        NetworkClient.getInstance().send(downloadRequest);
    }

    public void pauseDownLoad() {
        if (downloadRequest != null) {
            downloadRequest.pauseDownLoad();
        }
    }

    public void resumeDownload() {
        if (downloadRequest != null) {
            downloadRequest.resumeDownload();
        }
    }

    public void stopDownload() {
        if (downloadRequest != null) {
            downloadRequest.stopDownload();
        }
    }

    @Override
    public void onDownloadSuccess(String path) {
        // Posting to the handler moves the download callbacks onto the handler's thread before
        // they reach the view.
        Message message = mHandler.obtainMessage();
        message.what = 1;
        mHandler.sendMessage(message);
    }

    @Override
    public void onDownloadCancelled() {
        Message message = mHandler.obtainMessage();
        message.what = 2;
        mHandler.sendMessage(message);
    }

    @Override
    public void onDownloadProgress(int downloadSize) {
        Message message = mHandler.obtainMessage();
        message.what = 3;
        Bundle data = new Bundle();
        // Stored with putSerializable under the key that handleMessage reads with getInt.
        data.putSerializable("PROCESS_KEY", downloadSize);
        message.setData(data);
        mHandler.sendMessage(message);
    }

    public interface DownloadView {
        void onFileDetail(FileDetail fileDetail);

        void onDownloadCancelled();

        void onDownloadStart();

        void onDownloadProgress(int process);

        void onDownloadFinished();
    }
}
