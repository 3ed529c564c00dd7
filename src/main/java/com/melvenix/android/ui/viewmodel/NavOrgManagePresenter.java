/*
 * Lets the user take or pick a picture, crops it and registers it with the organization backend as
 * a file. onBackPressed opens a two-item dialog; the camera item creates the target file and
 * starts the camera, and the gallery item starts a picker. The hosting activity must forward its
 * results to onActivityResult, which sends a camera or gallery result on to cropping and a crop
 * result to uploadFile. The field file holds the current image across these steps: it is the
 * camera's output, then the crop's output and the file uploaded. uploadFile runs a background task
 * that uploads the file, sends the returned file id to the backend and shows the resulting URL or
 * an error through the TextActionCallback view.
 */
package com.melvenix.android.ui.viewmodel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.melvenix.android.data.team.UserPrefs;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.image.ImageCompressor;
import com.melvenix.android.network.ApiClient;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.callback.TextActionCallback;
import com.melvenix.android.util.DisplayUtils;
import com.melvenix.android.util.StringUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.galvonex.MixedConfig;
import com.galvonex.logging.Logger;
import com.galvonex.mixcloud.MixCloudManager;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.SendShareLocalFileRequest;
import com.galvonex.utils.FileUriUtils;
import com.galvonex.utils.StorageUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class NavOrgManagePresenter implements ActivityResultView {
    private Context context;
    private Activity activity;
    TextActionCallback view;
    /**
     * These final fields have constant initializers, so they are compile-time constants and can
     * serve as case labels in onActivityResult.
     */
    public final int requestCodeCamera = 10;//拍照请求码
    public final int requestCodeGallery = 11;//相册请求码
    public final int requestCodeCrop = 12;//裁剪请求码
    /**
     * createImageFile replaces this file each time it runs; it is read later when cropping and
     * uploading.
     */
    File file;

    private String filePath; // 当前选择的图片/文件在本地的绝对路径

    public NavOrgManagePresenter(Context context) {
        this.context = context;
        // The context must be an Activity; any other Context makes this cast throw.
        this.activity = (Activity) context;
    }

    @Override
    public void setView(com.melvenix.android.ui.iview.IActivityResultView callback) {
        view = callback;
    }

    @Override
    public void onBackPressed() {
        showSourceDialog();
    }

    private void showSourceDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // The order of these items must match the case numbers in onClick: 0 is the camera and 1
        // is the gallery.
        String[] items = new String[]{
                context.getString(R.string.contact_takepicture),
                context.getString(R.string.contact_choose_picture)
        };
        //创建对话框
        builder.setTitle(context.getString(R.string.contact_please_choose_operation))
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0://拍照
                                launchCamera();
                                break;
                            case 1://相册
                                Intent intent = DisplayUtils.getPickPhotoIntent(context);
                                // A null intent means no picker could be set up, so the tap does
                                // nothing.
                                if (intent != null) {
                                    activity.startActivityForResult(intent, requestCodeGallery);
                                }
                                break;
                        }
                    }
                });
        builder.create().show();
    }

    /**
     * Holds the image chosen in the gallery, which is the source for the crop.
     */
    private Uri uri = null;

    /**
     * 打开系统相机
     */
    private void launchCamera() {
        // The target file is created first so that the camera writes to it and
        // launchCropFromCamera can find it afterwards.
        createImageFile();
        DisplayUtils.startCamera(activity, requestCodeCamera, file);
    }

    /**
     * 拍照后生成裁剪界面
     */
    private void launchCropFromCamera() {
        // The camera has just written the photo to this path, so any cached image for that path is
        // cleared.
        refreshImageCache(file);
        Intent intent = null;
        // Above API 23 the photo is shared through a FileProvider with the authority packageName +
        // ".fileprovider", and the crop reads from and writes to the same file; otherwise the
        // photo is renamed to a ".tmp" file, a new output file is created, and the temporary file
        // is passed as a file Uri.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            Uri uriFormFile = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
            intent = DisplayUtils.getCropIntent(activity.getApplicationContext(), file, uriFormFile, true);
        } else {
            File tempFile = new File(file.getAbsolutePath() + ".tmp");
            file.renameTo(tempFile);
            createImageFile();
            intent = DisplayUtils.getCropIntent(context, file, FileUriUtils.fromFile(tempFile), true);
        }
        activity.startActivityForResult(intent, requestCodeCrop);
    }

    /**
     * 生成图片文件
     */
    public void createImageFile() {
        // Names follow the pattern IMG_yyyyMMdd_HHmmss_i.jpg, and the loop tries i from 0 to 99
        // and keeps the first name not on disk; when no free name is found, the loop leaves the
        // _99 name in place.
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat format = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss", Locale.getDefault());
        String path = StorageUtil.getImageDir();
        File img = null;
        for (int i = 0; i < 100; i++) {
            img = new File(path, format.format(date) + "_" + i + ".jpg");
            if (!img.exists()) {
                break;
            }
        }
        file = img;
    }

    /*
     * 上传文件Id到组织后台
     */
    private void uploadFile(final String path) {
        // An empty path starts no task at all.
        if (StringUtils.isEmpty(path)) {
            return;
        }
        ApiClient.startTask(null, new ApiClient.RequestCallback<Object>() {
            // NetClient.sendRequest fills this response during run, and onSuccess reads it on the
            // callback side.
            com.dornemex.eas.eclite.message.openserver.OrgFileResponse serverResponse = new com.dornemex.eas.eclite.message.openserver.OrgFileResponse();
            private Response<List<KdFileInfo>> response;
            // sent becomes true only after the backend request has been sent; failMessage is set
            // only when run catches an exception.
            private boolean sent;
            private String failMessage;

            @Override
            public void onFail(Object o, AbsException e) {
                view.showTip(e.getMessage());
            }

            @Override
            public void onSuccess(Object o) {
                // If the upload failed, failMessage is shown; it stays null when the upload reply
                // failed the check without an exception.
                if (!sent) {
                    view.showTip(failMessage);
                    return;
                }
                if (serverResponse.isSuccess()) {
                    // The URL returned by the server is preferred; if it is empty, the local path
                    // is shown instead.
                    if (!StringUtils.isEmpty(serverResponse.fileUrl)) {
                        view.showLabel(serverResponse.fileUrl);
                    } else {
                        view.showLabel(path);
                    }
                } else {
                    view.showTip(serverResponse.getError());
                }
            }

            @Override
            public void run(Object o) throws AbsException {
                if (StringUtils.isEmpty(path)) {
                    return;
                }
                String filePath = path;
                List<String> filePathsList = new ArrayList<String>();
                if (!TextUtils.isEmpty(filePath)) {
                    filePathsList.add(filePath);
                }
                // The upload URL depends on the mixed-mode flag and the "common" business type,
                // which also goes on the request.
                String url = MixCloudManager.getInstance().getUploadUrl(MixedConfig.isMixed(), "common");
                SendShareLocalFileRequest request = new SendShareLocalFileRequest(null, url);
                request.setFilePaths(filePathsList);
                request.setBizType("common");
                try {
                    response = NetworkClient.getInstance().performRequest(request);
                    List<KdFileInfo> files = response.getResult();
                    int filesCount = filePathsList.size();

                    // Success needs one returned file per submitted path; only one path is sent
                    // here, so files.get(0) holds its id.
                    boolean uploadSccess = response.isSuccess() && files != null && filesCount == files.size();
                    if (uploadSccess) {
                        String fileId = files.get(0).getFileId();
                        com.dornemex.eas.eclite.message.openserver.OrgFileRequest request2Server = new com.dornemex.eas.eclite.message.openserver.OrgFileRequest();
                        // The backend request links the uploaded file id to the current user and
                        // network, both read from UserPrefs.
                        request2Server.userId = UserPrefs.getWbUserId();
                        request2Server.networkId = UserPrefs.getNetworkId();
                        request2Server.fileId = fileId;
                        NetClient.sendRequest(request2Server, serverResponse);
                        sent = true;
                    }
                } catch (Exception e) {
                    failMessage = e.getMessage();
                    Logger.d("NavorgManagePresenter", e.getMessage());
                }
            }
        });
    }

    private void refreshImageCache(File file) {
        if (file == null) {
            return;
        }
        String originalPath = file.getAbsolutePath();
        // Clears any compressed images cached for this path; the second argument is passed as
        // null.
        ImageCompressor.clearCache(originalPath, null);
    }

    @Override
    public void start() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case requestCodeCamera:
                // A cancelled capture stops here; the empty target file stays as it was created.
                if (activity.RESULT_OK != resultCode) {
                    return;
                }
                launchCropFromCamera();
                break;
            case requestCodeGallery:
                // A new output file is created for the crop, and the picked image's Uri is the
                // crop's input.
                if (data == null || activity.RESULT_OK != resultCode) {
                    return;
                }
                //生成照片文件
                createImageFile();
                //生成裁剪界面
                uri = data.getData();
                Intent intent = DisplayUtils.getCropIntent(activity.getApplicationContext(), file, uri, false);
                activity.startActivityForResult(intent, requestCodeCrop);
                break;
            case requestCodeCrop:
                // Only a successful crop is uploaded; its absolute path is also kept in filePath.
                boolean canDo = activity.RESULT_OK == resultCode;
                if (!canDo) {
                    return;
                }
                if (file != null) {
                    filePath = file.getAbsolutePath();
                    uploadFile(filePath);
                }
                break;
            default:
                break;
        }
    }
}
