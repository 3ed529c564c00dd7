/*
 * Downloads an update APK through the Downloader singleton, using itself as the download callback.
 * Each state change updates a shared status string, forwards it to the progress listener, and
 * replaces one notification with id 102. On completion it records the downloaded version for the
 * channel and starts the package installer. startDownload must run before completion for the
 * channel and version to be recorded. getCurrentState lets callers reconcile the last status with
 * whether a ready APK exists.
 */
package com.galvonex.update.download;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.download.Downloader;
import com.melvenix.android.ui.notification.NotifyChannelType;
import com.melvenix.android.ui.notification.NotificationHelper;
import com.melvenix.android.update.DownloadProgressListener;
import com.melvenix.android.update.UpdateCallback;
import com.melvenix.android.util.DeviceUtils;
import com.melvenix.android.util.ToastUtil;
import com.melvenix.client.R;
import com.dornemex.emp.data.app.AppStatusHelper;
import com.galvonex.logging.Logger;
import com.galvonex.update.DownloadCallback;
import com.galvonex.update.UpdateChecker;
import com.galvonex.update.UpdateInfo;
import com.galvonex.update.UpdateState;
import com.galvonex.utils.FileUriUtil;

import java.io.File;

/**
 * App更新下载通知。
 * <br/>
 * 下载操作
 * <p/>
 * 1. 先调用 {@link #setUpdateCallback(UpdateCallback)}、{@link #setProgressListener(DownloadProgressListener)}
 * ，以处理下载中的通知
 * <p/>
 * 2. 传入下载信息{@link #startDownload(UpdateInfo, String)}
 */
public class DownloadNotifier implements DownloadCallback {

    /**
     * Volatile so that double-checked locking in getInstance publishes a fully built instance.
     */
    private volatile static DownloadNotifier instance;

    private UpdateCallback updateCallback = null;

    public static DownloadNotifier getInstance() {
        if (instance == null) {
            synchronized (DownloadNotifier.class) {
                if (instance == null) {
                    instance = new DownloadNotifier();
                }
            }
        }
        return instance;
    }

    private DownloadProgressListener progressListener;
    /**
     * Either an UpdateState constant or formatted progress text; getCurrentState reads it.
     */
    private String statusText;
    /**
     * Both stay empty until startDownload sets them; while empty, completion records no downloaded
     * version.
     */
    private String mChannel = "";
    private String versionCode = "";

    private DownloadNotifier() {
    }

    /**
     * Expects "done/total" sizes with an M suffix. For example, "3.5M/10M" gives 3.5 / 10 = 0.35,
     * rounded to 35, and formats "35%". Text without "/" is returned unchanged.
     */
    private String formatProgress(String progress) {
        if (progress.contains("/")) {
            String[] arr = progress.split("/");// 0->已经下载的文件大小,1->文件总大小
            String tSize = arr[0].replaceAll("M", "");
            String Size = arr[1].replaceAll("M", "");
            float tS = Float.parseFloat(tSize);
            float S = Float.parseFloat(Size);
            // A total of 0 gives Infinity or NaN, which Math.round turns into Integer.MAX_VALUE or
            // 0.
            Float pro = (tS / S);
            int progresss = Math.round(pro * 100);
            progress = String.format(
                    DeviceUtils.getStringById(R.string.tip_downloading),
                    (progresss + "%"));
        }
        return progress;
    }

    /**
     * 安装版本
     */
    private boolean installApk(String apk_Version) {
        // Uses the same path that startDownload saves to and isApkReady checks. Returns false
        // without starting anything if the file is missing.
        String apkPath = UpdateChecker.getApkPath(apk_Version);
        File file = new File(apkPath);
        if (!file.exists()) {
            return false;
        }
        Uri uri = FileUriUtil.fromFile(file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // From API 24 the installer is granted read access to the URI that FileUriUtil produced.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        // The activity is started from the application context, which requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        MelvenixApplication.getContext().startActivity(intent);

        return true;
    }

    /**
     * True for six states; STATE_START, STATE_CANCELED and formatted progress text return false.
     */
    public boolean isInProgressState(String state) {
        return TextUtils.equals(state, UpdateState.STATE_DOWNLOADED)
                || TextUtils.equals(state, UpdateState.STATE_WAITING)
                || TextUtils.equals(state, UpdateState.STATE_DOWNLOADING)
                || TextUtils.equals(state, UpdateState.STATE_PAUSED)
                || TextUtils.equals(state, UpdateState.STATE_ERROR)
                || TextUtils.equals(state, UpdateState.STATE_IDLE);
    }

    /**
     * A ready APK wins. If the file exists, the last status is returned. If the file is missing, a
     * stale waiting or downloaded status falls back to idle. A null or empty status is also idle.
     */
    public String getCurrentState(boolean isApkReady, String newVersion) {
        String path = UpdateChecker.getApkPath(newVersion);
        File file = new File(path);
        if (isApkReady) {
            return UpdateState.STATE_DOWNLOADED;
        } else if (file.exists()) {
            // do nothing
        } else if (TextUtils.equals(statusText, UpdateState.STATE_WAITING)
                || TextUtils.equals(statusText, UpdateState.STATE_DOWNLOADED)) {
            return UpdateState.STATE_IDLE;
        }
        if (TextUtils.isEmpty(statusText)) {
            return UpdateState.STATE_IDLE;
        }
        return statusText;
    }


    @Override
    public void onStateChanged(String progress, int state) {
        // Maps the Downloader state code to a status string and, for code 1, to both status and
        // notification text.
        switch (state) {
            case 6:
                statusText = UpdateState.STATE_WAITING;
                break;
            case 0:
                statusText = UpdateState.STATE_START;
                break;
            case 5:
                statusText = UpdateState.STATE_DOWNLOADING;
                break;
            case 1:
                // statusText gets the percentage form, while the notification text wraps the raw
                // sizes, such as "3.5M/10M", in its template.
                statusText = progress;
                statusText = formatProgress(statusText);
                progress = String.format(
                        DeviceUtils.getStringById(R.string.updateapp_notification_contentText_process),
                        progress);
                break;
            case 3:
                statusText = UpdateState.STATE_ERROR;
                break;
            case 2:
                statusText = UpdateState.STATE_DOWNLOADED;
                break;
            case 4:
                statusText = UpdateState.STATE_PAUSED;
                break;
            case 7:
                statusText = UpdateState.STATE_CANCELED;

                // Cancellation is reported as failure code 4, which UpdateChecker's handlers treat
                // by only closing the loading dialog.
                if (updateCallback != null) {
                    updateCallback
                            .onUpdateFailed(4);
                }
                break;
            default:
                break;
        }

        if (progressListener != null) {
            progressListener.onProgress(statusText, state);
        }

        // 通知
        Context appContext = MelvenixApplication.getContext();
        NotificationHelper notificationHelper = NotificationHelper.getInstance();
        // A new builder is made on every call; because it is posted with the same id, each call
        // replaces the previous notification.
        NotificationCompat.Builder builder = notificationHelper.createBuilder(appContext, NotifyChannelType.UPDATE_APP);
        builder.setSmallIcon(R.drawable.notify_small_icon);
        builder.setLargeIcon(BitmapFactory.decodeResource(
                appContext.getResources(), R.drawable.notif_large_icon));
        String contentTitle = appContext
                .getString(R.string.updateapp_notification_contentTitle);
        builder.setContentTitle(contentTitle);
        builder.setContentText(progress);
        // A zero vibration pattern and a null sound keep frequent progress updates quiet.
        builder.setVibrate(new long[]{0, 0});
        builder.setSound(null);

        // Tapping the finished notification opens the installer for Downloader's save path. A
        // missing file changes the text to STATE_ERROR, but the intent still carries its URI.
        if (state == 2) {// 完成
            // 取消正在下载的通知
            builder.setOngoing(false);
            builder.setAutoCancel(true);
            // 启动安装程序
            Intent mIntent = new Intent(Intent.ACTION_VIEW);
            mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            String path = Downloader.getInstance().getSavePath();
            if (!TextUtils.isEmpty(path)) {
                File newFile = new File(path);
                if (!newFile.exists()) {
                    builder.setContentText(UpdateState.STATE_ERROR);
                }

                mIntent.setDataAndType(FileUriUtil.fromFile(newFile),
                        "application/vnd.android.package-archive");
            }
            PendingIntent pendingIntent = PendingIntent.getActivity(
                    MelvenixApplication.getContext(), 0, mIntent, 0);
            builder.setContentIntent(pendingIntent);

        } else if (state == 1
                || state == 0) {
            builder.setOngoing(false);
            builder.setAutoCancel(true);
            builder.setContentIntent(PendingIntent.getActivity(
                    MelvenixApplication.getContext(), 0, new Intent(),
                    PendingIntent.FLAG_UPDATE_CURRENT));
            // State 0 makes the notification ongoing and shows a toast, while state 1 leaves it
            // dismissable.
            if (state == 0) {
                builder.setOngoing(true);
                ToastUtil.showToast(appContext,
                        R.string.ext_343);
            }
        } else {
            builder.setOngoing(false);
            builder.setAutoCancel(true);

            builder.setContentIntent(PendingIntent.getActivity(
                    MelvenixApplication.getContext(), 0, new Intent(),
                    PendingIntent.FLAG_UPDATE_CURRENT));

        }

        notificationHelper.notify(NotifyChannelType.UPDATE_APP,
                102,
                builder.build());

        // Recording the version lets isApkReady match later. The install then uses the path
        // derived from versionCode.
        if (state == 2) {
            // 安装并记录安装版本号
            if (!TextUtils.isEmpty(versionCode) &&
                    !TextUtils.isEmpty(mChannel)) {
                AppStatusHelper appStatusHelper = AppStatusHelper.getInstance();
                appStatusHelper.setDownloadedVersion(mChannel, versionCode);
            }
            boolean ok = installApk(versionCode);
            Logger.d("FrontDownload", "install app success:" + ok);
        }

    }

    public void setUpdateCallback(UpdateCallback updateCallback) {
        this.updateCallback = updateCallback;
    }

    public void setProgressListener(DownloadProgressListener progressListener) {
        this.progressListener = progressListener;
    }


    public void startDownload(UpdateInfo updateInfo, String channel) {
        // Channel and version are stored before the download starts, so completion callbacks can
        // read them. The save path comes from UpdateChecker.getApkPath, so installApk and
        // isApkReady look at the same file.
        mChannel = channel;
        versionCode = updateInfo.getVersionCode();
        String apkPath = UpdateChecker.getApkPath(versionCode);
        Downloader.getInstance()
                .setTaskKey(updateInfo.getTaskKey())
                .setUrl(updateInfo.getDownloadUrl())
                .setSavePath(apkPath)
                .setRetryCount(3)
                .setCallback(this)
                .start();
    }
}
