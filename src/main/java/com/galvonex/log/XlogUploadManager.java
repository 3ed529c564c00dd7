/*
 * Collects xlog files from the internal log directory, and from the external one when write
 * permission is granted, zips them into logZip.zip and sends it with XlogUploadFileRequest.
 * uploadXlogs shows a loading dialog and toasts the result. uploadXlogsRx runs without UI.
 * uploadXlogsOnWifi sends only on Wi-Fi and only while no successful upload is recorded for today.
 * Each of the three takes ZIP_LOCK, builds the zip, sends it and then deletes it. After a success
 * the date and the current file names are saved through FeatureSwitchUtil, and those saved names
 * become the lower bound for the next selective build.
 */
package com.galvonex.log;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.PermissionChecker;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.team.FeatureSwitchUtil;
import com.melvenix.android.network.ApiClient;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.LoadingDialogManager;
import com.melvenix.android.util.ToastUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.ui.utils.DateFormatUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.ZipHelper;
import com.galvonex.config.EnvConfig;
import com.galvonex.logging.LogPathHelper;
import com.galvonex.logging.ReportManager;
import com.galvonex.logging.network.NetworkUtils;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.networksdk.network.Response;
import com.galvonex.utils.AsyncTaskUtils;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;

public class XlogUploadManager {
    private final String TAG = "UploadXLogLocalFileManager";
    /**
     * With yzjXlogName below, these are today's imservice and main-process log names. They are the
     * exclusive upper bound when picking earlier files, and they are what gets saved as the last
     * uploaded names after a success.
     */
    private String todayXlogName;
    private static volatile XlogUploadManager instance;
    /**
     * Serialises zip building and sending across all entry points, because each one writes, sends
     * and deletes the same logZip.zip path.
     */
    private static final Object ZIP_LOCK = new Object();
    private final long oneDayMillis = 1000 * 60 * 60 * 24;
    private String yzjXlogName;

    private XlogUploadManager() {
        // File names are set at construction and refreshed each time an upload zip is built.
        todayXlogName = EnvConfig.getLogNamePrefix() + "_" + DateFormatUtils.format(new Date(), DateFormatUtils.FORMAT_DATE) + ".xlog";
        yzjXlogName = "yzj_" + EnvConfig.getLogNamePrefix() + "_" + DateFormatUtils.format(new Date(), DateFormatUtils.FORMAT_DATE) + ".xlog";
    }

    /**
     * 获取主进程中使用yzj_的xlog日志
     */
    private File[] listProcessXlogFiles(String filePrefix, boolean onlyToday) {
        // Reads the folder named after the current process under the given log directory.
        File file = new File(filePrefix + MelvenixApplication.getProcessName());
        if (!file.exists()) return null;
        // The name saved after the last successful upload, used as the lower bound of the name
        // window below.
        String lastSavedXLog = FeatureSwitchUtil.getLastUploadYzjXlogName();
        File[] targetFiles = file.listFiles();
        // Each file keeps its index from the listing, so files that don't qualify leave null slots
        // in the result.
        File[] newFiles = new File[targetFiles.length];
        // buildUploadZip passes its uploadAll flag here. When the flag is false, a folder with
        // only one entry also returns null, so at least two entries are needed.
        if (onlyToday) {
            if (targetFiles.length <= 0) {
                return null;
            }
        } else {
            if (targetFiles.length <= 1) {
                return null;
            }
        }
        for (int i = 0; i < targetFiles.length; i++) {
            File f = targetFiles[i];

            // Only names containing "yzj_" are considered. With the flag true, each of them is
            // taken with no name window.
            if (f.getName().contains("yzj_")) {
                if (onlyToday) {
                    newFiles[i] = f;
                } else {

                    // Names are compared with String.compareTo. If the saved name already equals
                    // today's name, every yzj_ file that sorts before today's name qualifies.
                    // Otherwise a file must sort at or after the saved name and strictly before
                    // today's. Example with names a < b < c, saved a and today c: a and b qualify,
                    // c does not.
                    if (lastSavedXLog.equals(yzjXlogName)) {
                        if (yzjXlogName.compareTo(f.getName()) > 0) {
                            newFiles[i] = f;
                        }
                    } else {
                        if (lastSavedXLog.compareTo(f.getName()) <= 0) {
                            if (yzjXlogName.compareTo(f.getName()) > 0) {
                                newFiles[i] = f;
                            }
                        }
                    }
                }
            }
        }

        return newFiles;
    }

    /**
     * 获取imservice中保存中日志
     */
    private File[] listImServiceXlogFiles(String filePrefix, boolean onlyToday) {
        // Same selection as listProcessXlogFiles, but for the ":imservice" folder, for every file
        // whatever its name, and with todayXlogName as the upper bound.
        File file = new File(filePrefix + MelvenixApplication.getProcessName() + ":imservice");
        if (!file.exists()) return null;
        String lastSavedXLog = FeatureSwitchUtil.getLastUploadImServiceXlogName();
        File[] targetFiles = file.listFiles();
        File[] newFiles = new File[targetFiles.length];
        if (onlyToday) {
            if (targetFiles.length <= 0) {
                return null;
            }
        } else {
            if (targetFiles.length <= 1) {
                return null;
            }
        }
        for (int i = 0; i < targetFiles.length; i++) {
            File f = targetFiles[i];
            if (onlyToday) {
                newFiles[i] = f;
            } else {
                // The window runs from the saved name inclusive to today's name exclusive, so the
                // file named by the saved name is picked again. Unlike the process variant, a
                // saved name equal to today's leaves the window empty.
                if (lastSavedXLog.compareTo(f.getName()) <= 0) {
                    if (todayXlogName.compareTo(f.getName()) > 0) {
                        newFiles[i] = f;
                    }
                }
            }
        }

        return newFiles;
    }

    /**
     * 压缩文件
     */
    private File zipLogFiles(File[] files) {
        try {
            // Any earlier archive at the fixed path is removed first, so the zip holds only this
            // call's files. Any exception becomes null, which callers treat as nothing to upload.
            File file2Create = new File(LogPathHelper.getInternalLogDir(MelvenixApplication.getContext()) + "logZip.zip");
            if (file2Create.exists()) {

                file2Create.delete();
            }
            file2Create.createNewFile();
            ZipHelper.zipFiles(files, file2Create);
            return new File(LogPathHelper.getInternalLogDir(MelvenixApplication.getContext()) + "logZip.zip");
        } catch (Exception e) {
            return null;
        }

    }

    /**
     * Lazily creates the single instance under a lock.
     */
    public static XlogUploadManager getInstance() {
        // The volatile field lets this unlocked check see only a fully built instance. The second
        // check stops two threads that both saw null from creating two instances.
        if (instance == null) {
            synchronized (XlogUploadManager.class) {
                if (instance == null) {
                    instance = new XlogUploadManager();
                }
            }
        }
        return instance;
    }

    /**
     * 删除zip文件
     */
    private boolean deleteZipFile() {
        //删除zip
        try {
            // Returns false only if building the path or deleting throws. A file that does not
            // exist still counts as success.
            File file = new File(LogPathHelper.getInternalLogDir(MelvenixApplication.getContext()) + "logZip.zip");
            if (file.exists()) {
                file.delete();
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 删除zip文件
     */
    private void clearZipFile() {
        // Same removal as deleteZipFile but without a result. It runs after a failed send, so no
        // archive is left on disk.
        File file = new File(LogPathHelper.getInternalLogDir(MelvenixApplication.getContext()) + "logZip.zip");
        if (file.exists()) {
            file.delete();
        }
    }


    private boolean isUserChanged() {
        // True whenever the saved last-upload date is not today's date, which makes the Wi-Fi path
        // keep trying until one upload succeeds today.
        String lastUploadDate = FeatureSwitchUtil.getLastUploadDate();
        if (!DateFormatUtils.getTodayDate().equals(lastUploadDate)) {
            return true;
        }
        return false;
    }


    /**
     * 获取上传的压缩包文件
     */
    private File buildUploadZip(boolean uploadAll) {
        // Recomputes both names from the current date, so a manager created on an earlier day uses
        // today's bounds, and the names saved after the send match this build.
        todayXlogName = EnvConfig.getLogNamePrefix() + "_" + DateFormatUtils.format(new Date(), DateFormatUtils.FORMAT_DATE) + ".xlog";
        yzjXlogName = "yzj_" + EnvConfig.getLogNamePrefix() + "_" + DateFormatUtils.format(new Date(), DateFormatUtils.FORMAT_DATE) + ".xlog";
        try {
            // Internal files are always gathered, imservice first and then the main process.
            // ArrayUtils.addAll accepts a null array, so a folder that returned null simply adds
            // nothing.
            File[] internalLogList = ArrayUtils.addAll(listImServiceLogFiles(uploadAll), listMainXlogFiles(uploadAll));
            Context context = MelvenixApplication.getContext();
            //判断是否有写权限
            int hasWritePermisson = PermissionChecker.checkSelfPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE");
            // Files from the external directory are appended only when WRITE_EXTERNAL_STORAGE is
            // granted. Otherwise only the internal files are zipped.
            if (hasWritePermisson == PackageManager.PERMISSION_GRANTED) {
                File[] allXlogFiles = ArrayUtils.addAll(
                        ArrayUtils.addAll(internalLogList, listImServiceXlogFiles(LogPathHelper.getExternalLogDir(context), uploadAll)),
                        listProcessXlogFiles(LogPathHelper.getExternalLogDir(context), uploadAll));
                return zipLogFiles(allXlogFiles);
            } else {
                return zipLogFiles(internalLogList);
            }
        } catch (Exception e) {
            // An exception while listing or zipping yields null, the same as a failed zip.
            return null;
        }
    }

    private File[] listMainXlogFiles(boolean uploadAll) {
        return listProcessXlogFiles(LogPathHelper.getInternalLogDir(MelvenixApplication.getContext()), uploadAll);
    }

    private File[] listImServiceLogFiles(boolean uploadAll) {
        return listImServiceXlogFiles(LogPathHelper.getInternalLogDir(MelvenixApplication.getContext()), uploadAll);
    }

    public void uploadXlogs(final Context context, final long serverTimestamp) {
        LoadingDialogManager.getInstance().showLoading(context, "");
        ApiClient.execute(null, new ApiClient.RequestCallback<Object>() {
            // Set inside run and read later in onSuccess. It stays null when there was nothing to
            // send, and onSuccess then only closes the dialog.
            Response response = null;

            @Override
            public void run(Object data) throws AbsException {

                //保存日志
                ReportManager.getInstance().appenderFlush(true);

                // The appender is flushed before the lock is taken, and the lock then covers
                // building, sending and deleting the shared zip.
                synchronized (ZIP_LOCK) {
                    File zipFile = buildUploadZip(true);
                    // A null or empty zip means nothing was collected, so no request is sent and
                    // no saved state changes.
                    if (zipFile == null) {
                        return;
                    }
                    if (zipFile.length() <= 0) {
                        return;
                    }

                    XlogUploadFileRequest request = new XlogUploadFileRequest(null);
                    List<String> paths = new ArrayList<>();
                    paths.add(zipFile.getPath());
                    request.setmFilePaths(paths);
                    // The manual paths send saveAs "1" and the Wi-Fi path sends "0".
                    request.setSaveAs("1");
                    response = NetworkClient.getInstance().performRequest(request);
                    // Only a successful response advances the saved date, the saved names and,
                    // when positive, the server time. uploadAllXlogs passes -1, so it leaves the
                    // server time as it was.
                    if (response.isSuccess()) {
                        //实时上传时成功更新今日上传日志时间
                        FeatureSwitchUtil.setLastUploadDate(DateFormatUtils.getTodayDate());
                        FeatureSwitchUtil.setLastUploadImServiceXlogName(todayXlogName);
                        FeatureSwitchUtil.setLastUploadYzjXlogName(yzjXlogName);
                        if (serverTimestamp > 0) {
                            FeatureSwitchUtil.setLastUploadServerTime(serverTimestamp);
                        }
                        deleteZipFile();
                    } else {
                        // The archive is removed after a failure too, so every attempt rebuilds it
                        // from the current files.
                        clearZipFile();
                    }
                }
            }

            @Override
            public void onFail(Object data, AbsException e) {
                // Closes the dialog opened at the start and shows the exception's message.
                LoadingDialogManager.getInstance().dismissLoading();
                ToastUtil.showToast(context, e.getMsg());
            }

            @Override
            public void onSuccess(Object data) {
                LoadingDialogManager.getInstance().dismissLoading();
                if (response == null) {
                    return;
                }
                if (response.isSuccess()) {
                    ToastUtil.showToast(context, context.getString(R.string.xlog_upload_success));
                } else {
                    // A failed response that carries no error object closes the dialog without a
                    // toast.
                    if (response.getError() == null) {
                        return;
                    }
                    ToastUtil.showToast(context, response.getError().getErrorMessage());
                }
            }
        });
    }

    /**
     * Same flush, build, send and bookkeeping as uploadXlogs, without dialog or toasts, and the
     * server time is saved even when it is zero or negative.
     */
    public void uploadXlogsRx(final long serverTimestamp) {
        AsyncTaskUtils.runAsync(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> e) throws Exception {
                //保存日志
                ReportManager.getInstance().appenderFlush(true);

                synchronized (ZIP_LOCK) {
                    File zipFile = buildUploadZip(true);
                    if (zipFile == null) {
                        return;
                    }
                    if (zipFile.length() <= 0) {
                        return;
                    }

                    XlogUploadFileRequest request = new XlogUploadFileRequest(null);
                    List<String> paths = new ArrayList<>();
                    paths.add(zipFile.getPath());
                    request.setmFilePaths(paths);
                    request.setSaveAs("1");
                    Response response = NetworkClient.getInstance().performRequest(request);
                    if (response.isSuccess()) {
                        //成功更新今日上传日志时间
                        FeatureSwitchUtil.setLastUploadDate(DateFormatUtils.getTodayDate());
                        FeatureSwitchUtil.setLastUploadImServiceXlogName(todayXlogName);
                        FeatureSwitchUtil.setLastUploadYzjXlogName(yzjXlogName);
                        FeatureSwitchUtil.setLastUploadServerTime(serverTimestamp);
                        deleteZipFile();
                    } else {
                        clearZipFile();
                    }
                }
            }
        });
    }

    public void uploadXlogsOnWifi(final Context context) {
        // Does nothing unless today is not yet recorded as uploaded and the device is on Wi-Fi.
        if (isUserChanged()) {
            if (NetworkUtils.isWifi(context)) {
                ApiClient.execute(null, new ApiClient.RequestCallback<Object>() {


                    @Override
                    public void run(Object data) throws AbsException {
                        synchronized (ZIP_LOCK) {
                            // Passing false picks only files between the saved last-uploaded names
                            // and today's names, not every file.
                            File zipFile = buildUploadZip(false);
                            if (zipFile == null) {
                                return;
                            }
                            if (zipFile.length() <= 0) {
                                return;
                            }

                            XlogUploadFileRequest request = new XlogUploadFileRequest(null);
                            List<String> paths = new ArrayList<>();
                            paths.add(zipFile.getPath());
                            request.setmFilePaths(paths);
                            request.setSaveAs("0");
                            Response response = NetworkClient.getInstance().performRequest(request);
                            if (response.isSuccess()) {
                                //WIFI上传时成功更新今日上传日志时间
                                FeatureSwitchUtil.setLastUploadDate(DateFormatUtils.getTodayDate());
                                FeatureSwitchUtil.setLastUploadImServiceXlogName(todayXlogName);
                                FeatureSwitchUtil.setLastUploadYzjXlogName(yzjXlogName);
                                deleteZipFile();
                            } else {
                                clearZipFile();
                            }
                        }
                    }

                    // Both callbacks are empty, so the outcome shows only in the saved upload
                    // state.
                    @Override
                    public void onFail(Object data, AbsException e) {

                    }

                    @Override
                    public void onSuccess(Object data) {

                    }
                });
            }
        }
    }

    public void uploadAllXlogs(Context context) {
        // Passing -1 makes uploadXlogs skip saving a server time on success.
        uploadXlogs(context, -1);
    }
}
