/*
 * Carries out user actions on a single KdFileInfo for an Activity: opening it, sharing it, opening
 * it in WPS, saving it or adding it to a collection. The class acts as the DownloadPresenter's
 * view, so once a download starts, the onDownload callbacks drive the loading dialog and what
 * happens after the file is saved. opFileType records which action started the download, and
 * onDownloadFinished uses it to decide whether to show the saved path, open the file in WPS or
 * open it normally. onDestroy drops the file and resets the action, and the other lifecycle
 * methods do nothing.
 */
package com.melvenix.android.ui.viewmodel;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Toast;

import com.melvenix.android.domain.FileDetail;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.util.DeviceUtils;
import com.melvenix.android.util.LoadingDialogManager;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtil;
import com.melvenix.android.util.TraceUtil;
import com.melvenix.android.util.V9LoadingDialog;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.event.ActionBtnEvent;
import com.dornemex.eas.eclite.ui.download.DownloadPresenter;
import com.dornemex.eas.eclite.ui.utils.FileCollectUtils;
import com.galvonex.MixedConfig;
import com.galvonex.filemanager.bean.YzjStorageData;
import com.galvonex.filemanager.storage.FileStorageHelper;
import com.galvonex.filemanager.opener.FileOpenUtils;
import com.galvonex.filemanager.opener.FileOpener;
import com.galvonex.meeting.audio.document.MeetingFileUtil;
import com.galvonex.networksdk.NetworkTime;
import com.galvonex.utils.NetworkPermissionUtil;

import org.greenrobot.eventbus.EventBus;

public class WebFilePresenter implements LifecyclePresenter, DownloadPresenter.DownloadView {

    /**
     * In this class, openFile sets openOther and addToCollection sets collection;
     * onDownloadFinished compares the value against download, openWps and share.
     */
    public enum OpFileType {
        none,       //无操作
        collection,   //收藏
        share,          //分享到
        openWps,        //打开到WPS
        openOther,      //打开到其他应用
        download,      //下载
    }

    private Activity activity;
    private KdFileInfo mFileInfo;
    private V9LoadingDialog loadingDialog;
    /**
     * Stays none until an action sets it; none falls into the final branch of onDownloadFinished,
     * which opens the file without sharing.
     */
    private OpFileType opFileType = OpFileType.none;
    private DownloadPresenter downloadPresenter;

    public WebFilePresenter(Activity activity, KdFileInfo fileInfo) {
        this.activity = activity;
        this.mFileInfo = fileInfo;
        // The DownloadPresenter is given this object as its view, so its callbacks arrive in the
        // onDownload methods below.
        downloadPresenter = new DownloadPresenter(this);
    }

    private void showSaveSuccess(Context context, String path) {
        // The saved path is inserted into the success message with String.format.
        ToastUtil.showToast(context, String.format(DeviceUtils.getString(R.string.top_text_share_save_pic_success), path));
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {
        mFileInfo = null;
        opFileType = OpFileType.none;
    }

    @Override
    public void onDestroyView() {
    }

    @Override
    public void onViewHidden() {
    }

    @Override
    public void onViewReady() {
    }

    @Override
    public void registerBus() {
    }

    /**
     * Builds and saves the metadata record for the downloaded file, using server time for the
     * download time and a new UUID as the key. The source name is the cached group's name when a
     * group id is set and the group has a name, or the file's own source name when there is no
     * group id, or else the default string; with a group id whose group cannot be found, the
     * default is used even if the file has a source name.
     */
    private YzjStorageData buildStorageData() {
        YzjStorageData sourceBean = new YzjStorageData();
        sourceBean.downloadTime = NetworkTime.getInstance().getServerTime();
        sourceBean.fileExt = mFileInfo.getFileExt();
        sourceBean.source = YzjStorageData.generateFileSource(MixedConfig.isMixed(),mFileInfo);
        sourceBean.fileKey = DeviceUtils.getUUID();
        sourceBean.fileName = mFileInfo.getDownloadFileNameCompat();
        sourceBean.fileSize = mFileInfo.getFileLength();

        String sourceName = DeviceUtils.getString(R.string.fm_source_name_other);
        if (!TextUtils.isEmpty(mFileInfo.getGroupId())) {
            Group group = Cache.loadGroup(mFileInfo.getGroupId());
            if (group != null && !TextUtils.isEmpty(group.groupName)) {
                sourceName = group.groupName;
            }
        } else if (!TextUtils.isEmpty(mFileInfo.getSourceName())) {
            sourceName = mFileInfo.getSourceName();
        }
        sourceBean.sourceName = sourceName;
        sourceBean.displayName = FileStorageHelper.getDisplayName(mFileInfo);
        FileStorageHelper.saveStorageData(sourceBean);
        return sourceBean;
    }

    @Override
    public void onFileDetail(FileDetail detail) {

    }

    @Override
    public void onDownloadStart() {
        // The dialog is created here, and onDownloadProgress writes to it, so this callback must
        // come before any progress update.
        loadingDialog = LoadingDialogManager.getInstance().showLoading(activity, activity.getString(R.string.ext_343));
        loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancelling the dialog stops the download through the same presenter.
                downloadPresenter.stopDownload();
            }
        });
    }

    @Override
    public void onDownloadFinished() {
        // The dialog is dismissed, then the file is saved, its metadata record is built, the file
        // is prepared and FileOpener is told its path and extension; after that an ActionBtnEvent
        // is posted on the default EventBus.
        LoadingDialogManager.getInstance().dismissLoading();
        FileStorageHelper.saveFile(mFileInfo);

        FileStorageHelper.saveFile(mFileInfo);
        YzjStorageData sourceBean = buildStorageData();
        String filePath = FileStorageHelper.getFilePath(mFileInfo);

        NetworkPermissionUtil.prepareFile(filePath);

        FileOpener.onFileSaved(filePath, sourceBean.fileExt, null);
        EventBus.getDefault().post(new ActionBtnEvent());

        // A download action only shows where the file was saved; openWps opens it in WPS; every
        // other value opens it, sharing only for share.
        if (opFileType == OpFileType.download) {
            String savePath = FileOpenUtils.getExistingPath(mFileInfo);
            if (!TextUtils.isEmpty(savePath)) {
                showSaveSuccess(activity, savePath);
            }
        } else if (opFileType == OpFileType.openWps) {
            // WPS is opened only if the permission check passes; otherwise nothing more happens.
            if (MeetingFileUtil.checkPermission(activity, false)) {
                FileOpenUtils.openWithWps(activity, mFileInfo);
            }
        } else {
            FileOpenUtils.openFile(activity, mFileInfo,
                    opFileType == OpFileType.share ? true : false);
        }
    }

    @Override
    public void onDownloadProgress(int progress) {
        // A progress of 0 or less is shown as "0%"; a progress of 37 is shown as "37%" in the
        // message template.
        loadingDialog.setMessage(String.format(activity.getString(R.string.ext_344),
                progress > 0 ? progress + "%" : "0%"));
    }

    @Override
    public void onDownloadCancelled() {
        LoadingDialogManager.getInstance().dismissLoading();
        // The loading dialog is dismissed and the user is told that the download failed.
        Toast.makeText(activity, R.string.file_download_error, Toast.LENGTH_SHORT).show();
    }

    /**
     * A null file is ignored; the download runs for the file passed in, while onDownloadFinished
     * saves and opens mFileInfo.
     */
    public void openFile(Context context, KdFileInfo fileInfo) {
        if (fileInfo != null) {
            opFileType = OpFileType.openOther;
            //已下载文件的，使用已下载文件
            String savePath = FileOpenUtils.getExistingPath(fileInfo);
            // With no saved copy, the download is logged and started; otherwise the saved copy is
            // opened at once, without sharing.
            if (StringUtils.isEmpty(savePath)) {
                TraceUtil.traceEvent("filedetail_download");
                downloadPresenter.download(fileInfo);
            } else {
                FileOpenUtils.openFile(context, fileInfo, false);
            }
        }
    }

    /**
     * 文件收藏
     */
    public void addToCollection() {
        opFileType = OpFileType.collection;
        try {
            // Any exception from collecting is printed and not passed on, so the caller is never
            // told of a failure.
            FileCollectUtils.collect(activity, mFileInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
