/*
 * Detects new screenshots and tells registered ScreenShotListeners the image path; it also wraps
 * server calls that read or set an auto-upload switch and report screenshots. mediaObserver
 * watches the external MediaStore images URI, reads the newest row on each change, and accepts it
 * only if the path, add time, width and file-name date all look like a fresh screenshot. For a hit
 * it may start a FileObserver on the file and always posts a delayed handler message carrying the
 * same path object. Whichever comes first, the file's CLOSE_WRITE or the delayed message, notifies
 * listeners; the other path then finds nothing pending, so each path is announced once. The
 * singleton uses the application context and begins monitoring as soon as it is built.
 */
package com.melvenix.android.ui.model;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.FileObserver;
import android.os.Message;
import android.provider.MediaStore;

import androidx.core.util.Pair;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.team.UserPrefs;
import com.melvenix.android.network.ApiClient;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.DeviceUtil;
import com.melvenix.android.util.DeviceUtils;
import com.melvenix.android.util.ScreenUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.message.ReportScreenshotRequest;
import com.dornemex.eas.eclite.message.SimpleResponse;
import com.dornemex.eas.eclite.message.openserver.GetAutoUploadRequest;
import com.dornemex.eas.eclite.message.openserver.GetAutoUploadResponse;
import com.dornemex.eas.eclite.message.openserver.SetAutoUploadRequest;
import com.dornemex.eas.eclite.message.openserver.SetAutoUploadResponse;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.galvonex.logging.Logger;

import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ScreenShotModel extends BaseModel<ScreenShotModel.ScreenShotListener, ScreenShotModel.UpdateType> {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private static volatile ScreenShotModel instance = null;
    /**
     * onChange compares URIs against this prefix and ignores changes outside the external images
     * collection.
     */
    private static final String EXTERNAL_IMAGE_URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString();
    /**
     * Width and height may be absent on some devices, which is why their column indexes are
     * checked before reading.
     */
    private static final String[] PROJECTIONS = new String[]{MediaStore.Images.ImageColumns.DISPLAY_NAME,
            MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DATE_ADDED,
            MediaStore.Images.ImageColumns.DATE_TAKEN, MediaStore.Images.ImageColumns.DATE_MODIFIED,MediaStore.Images.ImageColumns.WIDTH,MediaStore.Images.ImageColumns.HEIGHT};
    /**
     * Lowercase substrings tested against the lowercased file path; the last two entries come from
     * localized string resources.
     */
    private static final String[] SCREEN_KEYWORDS = new String[]{"screenshot", "screenshot", "screen_shot", "screen-shot",
            "screen shot", "screencapture", "screen_capture", "screen-capture", "screen capture", "screencap",
            "screen_cap", "screen-cap", "screen cap", DeviceUtils.getStringById(R.string.cut_pic), DeviceUtils.getStringById(R.string.screen_cut_2_pic)};

    protected ContentResolver contentResolver;

    /**
     * Seconds since the epoch at the last registration; isRecent rejects images added before it.
     */
    private long registerTime;
    ContentObserver mediaObserver = new ContentObserver(null) {
        // Holds the DATE_ADDED of the last row handled; a change whose newest row has the same
        // value is dropped, so two images added in the same second count as one.
        private long lastDateAdded = 0;

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            Logger.d("ScreenShotModel", "onChange: " + selfChange + ", " + uri.toString());
            if (uri.toString().startsWith(EXTERNAL_IMAGE_URI)) {
                // Seconds, to match DATE_ADDED, which MediaStore stores in seconds.
                long currentTime = System.currentTimeMillis() / 1000;

                String path = null;
                Cursor cursor = null;
                long dateAdded = 0;
                long dateModified = 0;
                long dateTaken = 0;
                String displayName = null;
                int diWidth=0;
                int diHeight=0;
                try {
                    // Only the newest row under the URI is read. Before Android O the sort clause
                    // doubles as a LIMIT.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        Bundle queryArgs = new Bundle();
                        queryArgs.putStringArray(ContentResolver.QUERY_ARG_SORT_COLUMNS,
                                new String[]{MediaStore.Images.ImageColumns.DATE_ADDED});
                        queryArgs.putInt(ContentResolver.QUERY_ARG_SORT_DIRECTION,
                                ContentResolver.QUERY_SORT_DIRECTION_DESCENDING);
                        queryArgs.putInt(ContentResolver.QUERY_ARG_LIMIT, 1);
                        cursor = contentResolver.query(uri, PROJECTIONS, queryArgs, null);
                    } else {
                        cursor = contentResolver.query(uri, PROJECTIONS, null, null, "date_added desc limit 1");
                    }
                    if (cursor != null && cursor.moveToFirst()) {
                        path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
                        dateAdded = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_ADDED));
                        // This return is inside the try, so the finally block still closes the
                        // cursor.
                        if (lastDateAdded == dateAdded) {
                            return;
                        }else{
                            lastDateAdded = dateAdded;
                        }
                        dateModified = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_MODIFIED));
                        dateTaken = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_TAKEN));
                        displayName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DISPLAY_NAME));

                        int diWidthIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.WIDTH);
                        int diHeightIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.HEIGHT);
                        if (diWidthIndex >= 0) {
                            diWidth = cursor.getInt(diWidthIndex);
                        }
                        if (diHeightIndex >= 0) {
                            diHeight = cursor.getInt(diHeightIndex);
                        }

                        Logger.d("ScreenShotModel",
                                "path: " + path + ", dateAdded: " + dateAdded + ", currentTime: " + currentTime   + ",width:" + diWidth  + ",height:" + diHeight);
                        Logger.d("ScreenShotModel", "dateModify: " + dateModified + ", dateTaken: " + dateTaken + ", displayName: " + displayName);

                        // All four checks must pass. The name check uses the DATA path, so a
                        // keyword in a folder name also counts. A null path or a missing column
                        // throws, and the catch below swallows it.
                        if (isScreenshotName(path) && isRecent(currentTime, dateAdded) && matchesScreenWidth(diWidth)
                                && matchesDateInName(displayName, dateAdded)) {
                            // 非受限设备或Android 11以下时，监听截图文件写入结束；同时延迟发送通知
                            if (!DeviceUtil.isRestrictedDevice() || Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                                // The observer watches the file itself; setFilePath must follow
                                // because the constructor does not record the path that
                                // getFilePath returns.
                                ScreenshotFileObserver fileObserver = new ScreenshotFileObserver(path);
                                fileObserver.setFilePath(path);
                                fileObserver.setUpdateType(UpdateType.SCREEN_SHOT);
                                watchFile(fileObserver);
                            }
                            // The same String instance goes into message.obj and the file
                            // observer; Handler.hasMessages(what, obj) compares by identity, which
                            // lets onEvent find and cancel this message.
                            Message message = Message.obtain();
                            message.what = MSG_DELAY_SCREENSHOT_NOTIFY;
                            message.obj = path;
                            Bundle data = new Bundle();
                            data.putString("path", path);
                            message.setData(data);
                            // Fallback: if no CLOSE_WRITE arrives within 1.5 s, handleMessage
                            // notifies instead.
                            mUiHandler.sendMessageDelayed(message, 1500);
                        }
                    }
                } catch (Exception e) {
                    // Any query or column error ends up here and the change is ignored.
                    Logger.d("ScreenShotModel", "open cursor fail");
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }

            super.onChange(selfChange, uri);
        }
    };

    /**
     * Soft references, so entries may be cleared by the garbage collector; stopWatchingFile prunes
     * cleared entries.
     */
    private final List<SoftReference<ScreenshotFileObserver>> observers = new ArrayList<>();

    protected Context mContext;

    /**
     * Message code shared by the delayed post, hasMessages and removeMessages.
     */
    private final int MSG_DELAY_SCREENSHOT_NOTIFY = 1;

    /**
     * Registering in the constructor means the first getInstance call starts screenshot
     * monitoring.
     */
    private ScreenShotModel(Context context) {
        mContext = context;
        contentResolver = mContext.getContentResolver();
        updateObserverRegistration(true);
    }

    /**
     * Unregistering first keeps repeated calls from registering twice; passing false leaves it
     * unregistered. registerTime resets only on registration, so later screenshots are measured
     * from the newest registration.
     */
    public void updateObserverRegistration(boolean isScreenShotNotify) {
        if (contentResolver != null) {
            contentResolver.unregisterContentObserver(mediaObserver);

            if (isScreenShotNotify) {
                contentResolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, mediaObserver);
                registerTime = System.currentTimeMillis() / 1000;
            }
        }

    }

    /**
     * No-op defaults; fetchAutoUploadState calls onResult before onSuccess.
     */
    public static abstract class AutoUploadListener {

        public void onSuccess() {

        }

        public void fail(String error) {

        }

        public void onResult(boolean autoUpload, boolean showTip) {

        }
    }


    public static ScreenShotModel getInstance() {
        if (instance == null) {
            synchronized (ScreenShotModel.class) {
                if (instance == null) {
                    instance = new ScreenShotModel(MelvenixApplication.getContext());

                }
            }
        }
        return instance;
    }

    @Override
    protected void handleMessage(Message msg) {
        // Reached only when the delayed message was not already removed by a CLOSE_WRITE; it
        // notifies and then stops any observer still watching that path.
        if (msg.what == MSG_DELAY_SCREENSHOT_NOTIFY) {
            Bundle bundle = msg.getData();
            String path = bundle.getString("path");
            notifyListeners(UpdateType.SCREEN_SHOT, path);
            stopWatchingFile(path);
            Logger.d("ScreenShotModel", "handleMsg  MSG_DELAY_SCREENSHOT_NOTIFY");
        }
    }

    /**
     * Guards loadDatePatterns so the table is copied into datePatterns once.
     */
    private boolean patternsLoaded = false;

    private List<Pair<String, String>> datePatterns = new ArrayList<Pair<String, String>>();

    /**
     * Pairs of a regex that finds a date in a file name and the SimpleDateFormat pattern that
     * parses the match. Rows are tried in order; the last two carry no year.
     */
    private String[][] datePatternTable = new String[][]{
            {"[0-9]{4}-[0-9]{2}-[0-9]{2}-[0-9]{2}-[0-9]{2}-[0-9]{2}", "yyyy-MM-dd-HH-mm-ss"},
            {"[0-9]{4}_[0-9]{2}_[0-9]{2}_[0-9]{2}_[0-9]{2}_[0-9]{2}", "yyyy_MM_dd_HH_mm_ss"},
            {"[0-9]{8}-[0-9]{6}", "yyyyMMdd-HHmmss"}, {"[0-9]{8}_[0-9]{6}", "yyyyMMdd_HHmmss"},
            {"[0-9]{4}-[0-9]{6}", "MMdd-HHmmss"}, {"[0-9]{4}_[0-9]{6}", "MMdd_HHmmss"}};

    private void loadDatePatterns() {
        if (patternsLoaded) {
            return;
        }

        for (String[] strings : datePatternTable) {
            Pair<String, String> pair = new Pair<>(strings[0], strings[1]);
            datePatterns.add(pair);
        }
        patternsLoaded = true;
    }

    private synchronized void watchFile(ScreenshotFileObserver fileObserver) {
        // Watching starts before the reference is stored; the method is synchronized because
        // stopWatchingFile runs from both the handler and FileObserver callbacks.
        fileObserver.startWatching();
        SoftReference<ScreenshotFileObserver> reference = new SoftReference<>(fileObserver);
        observers.add(reference);
    }

    private synchronized void stopWatchingFile(String path) {
        if (!DeviceUtils.isEmpty(observers)) {
            // Walks backwards so removing index i does not shift entries still to be visited.
            for (int i = observers.size() - 1; i >= 0; i--) {
                SoftReference<ScreenshotFileObserver> reference = observers.get(i);
                if (reference != null) {
                    ScreenshotFileObserver observer = reference.get();
                    if (observer != null) {
                        // Live observers for other paths are kept; the matching one is stopped,
                        // and it, null references and cleared references are all removed.
                        if (!observer.getFilePath().equals(path)) {
                            continue;
                        }
                        observer.stopWatching();
                    }
                }
                observers.remove(i);
            }
        }
    }

    private boolean isScreenshotName(String displayName) {
        // Lowercases with the default locale before the substring test; a null path throws here.
        displayName = displayName.toLowerCase();
        for (String screenKeyword : SCREEN_KEYWORDS) {
            if (displayName.contains(screenKeyword)) {
                return true;
            }
        }
        return false;
    }

    private boolean isRecent(long currentTime, long dateAdded) {
        // Example: registerTime 1000, dateAdded 1005, currentTime 1012 gives 7 ≤ 10, so recent;
        // dateAdded 995 is rejected before the time check.
        if (dateAdded < registerTime) { // 截图注册生效之前不处理
            return false;
        }
        return currentTime - dateAdded <= 10;
    }

    private boolean matchesDateInName(String displayName, long dateAdded) {
        // Each pattern is compiled on every call. A pattern whose match fails to parse or lies
        // more than 10 s off does not end the search; the next pattern is still tried.
        loadDatePatterns();
        for (Pair<String, String> pair : datePatterns) {
            Pattern p = Pattern.compile(pair.first);
            Matcher m = p.matcher(displayName);

            if (m.find()) {
                String dateStr = m.group();
                // Parses with the device's default time zone, so a local time in the name becomes
                // epoch seconds comparable with DATE_ADDED.
                SimpleDateFormat sdf = new SimpleDateFormat(pair.second);
                long dateInName = -1;

                try {
                    Calendar c = Calendar.getInstance();
                    int yearNow = c.get(Calendar.YEAR);
                    Date date = sdf.parse(dateStr);
                    c.setTime(date);
                    int yearDate = c.get(Calendar.YEAR);

                    // Example: a name matching MMdd-HHmmss parses into 1970, so the current year
                    // is substituted before comparing.
                    if (yearDate == 1970 && yearDate != yearNow) { // 文件名称中没有年份时，年份默认为1970
                        c.set(Calendar.YEAR, yearNow);
                        date = c.getTime();
                    }
                    // Milliseconds to seconds; dateInName stays -1 if parsing threw, which fails
                    // the check below.
                    dateInName = date.getTime() / 1000;
                } catch (Exception ex) {
                    Logger.e(ex.getMessage());
                }

                Logger.d("ScreenShotModel", "matchTimeAndDisplayName  图片显示时间=" + dateInName + " ,图片创建时间=" + dateAdded);
                // 图片显示时间与创建时间相隔不超过10秒
                if (dateInName != -1 && Math.abs(dateInName - dateAdded) <= 10) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean matchesScreenWidth(int diWidth) {
        // Zero means the width column was missing or empty; otherwise the image width must equal
        // the screen width exactly.
        if (diWidth==0) // 获取不到图片宽度时不校验
            return true;
        else
            return ScreenUtils.getScreenWidth(mContext)==diWidth;
    }

    public enum UpdateType {
        SCREEN_SHOT
    }

    public interface ScreenShotListener {
        /**
         * Receives whatever was passed to notifyListeners for SCREEN_SHOT, which is the image
         * path.
         */
        void onScreenShot(String fileName);
    }

    /**
     * Inner class because onEvent needs the outer handler, notifyListeners and stopWatchingFile.
     */
    private class ScreenshotFileObserver extends FileObserver {
        private UpdateType updateType;

        private String mFilePath;

        public ScreenshotFileObserver(String path) {
            super(path);
        }

        public void setUpdateType(UpdateType updateType) {
            this.updateType = updateType;
        }

        public String getFilePath() {
            return mFilePath;
        }

        @Override
        public void onEvent(int event, String path) {
            Logger.d("ScreenShotModel", "ScreenshotsFileObserver onEvent " + event);
            // Masks off flag bits outside ALL_EVENTS so the equality test with CLOSE_WRITE works.
            event &= FileObserver.ALL_EVENTS; // 只保留事件位

            if (event == FileObserver.CLOSE_WRITE) { // 文件写入结束
                // Notifies only while the delayed message is still pending, so a path already
                // announced by handleMessage is not announced twice.
                if (mUiHandler.hasMessages(MSG_DELAY_SCREENSHOT_NOTIFY, mFilePath)) {
                    mUiHandler.removeMessages(MSG_DELAY_SCREENSHOT_NOTIFY, mFilePath);
                    notifyListeners(updateType, mFilePath);
                }
                // Stops watching even when nothing was pending.
                stopWatchingFile(mFilePath);
                Logger.d("ScreenShotModel", "ScreenshotsFileObserver onEvent CLOSE_WRITE");
            }
        }

        public void setFilePath(String filePath) {
            mFilePath = filePath;
        }
    }

    @Override
    protected void notifyListener(ScreenShotListener l, UpdateType updateType, Object... args) {
        switch (updateType) {
            case SCREEN_SHOT:
                // args[0] is cast to String, so SCREEN_SHOT updates must pass the path first.
                if (args != null && args.length > 0) {
                    l.onScreenShot((String) args[0]);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 获取自动上传开关状态
     */
    public void fetchAutoUploadState(AutoUploadListener listener) {
        // The response object is filled by NetClient.send in run and read in onSuccess.
        ApiClient.RequestCallback<Object> requestCallback = new ApiClient.RequestCallback<Object>() {
            GetAutoUploadResponse response = new GetAutoUploadResponse();
            @Override
            public void run(Object data) throws AbsException {

                NetClient.send(new GetAutoUploadRequest(), response);
            }

            @Override
            public void onSuccess(Object content) {
                // A reply the server marks unsuccessful goes to fail with the server's error text;
                // transport failures go to fail through onError with the exception message.
                if (response.isSuccess()) {
                    Logger.d("getAutoUploadScreenShot", "success");
                    if (listener != null) {
                        listener.onResult(response.getEnabled(), response.getShowTip());
                        listener.onSuccess();
                    }
                } else {
                    if (listener != null) {
                        listener.fail(response.getError());
                    }

                }

            }

            @Override
            public void onError(Object content, AbsException exp) {
                Logger.d("getAutoUploadScreenShot", "fail");
                if (listener != null) {
                    listener.fail(exp.getMsg());
                }

            }


        };
        ApiClient.execute(null, requestCallback);
    }


    /**
     * 调用接口设置自动上传开关的状态
     */
    public void setAutoUploadState(boolean autoUpload, boolean showTip, AutoUploadListener listener) {
        ApiClient.RequestCallback<Object> requestCallback = new ApiClient.RequestCallback<Object>() {
            SetAutoUploadResponse response = new SetAutoUploadResponse();

            @Override
            public void run(Object data) throws AbsException {
                SetAutoUploadRequest request = new SetAutoUploadRequest();
                // The switch values are sent as the strings "1" or "0".
                request.setAutoUpload(autoUpload ? "1" : "0");
                request.setShowTip(showTip ? "1" : "0");
                NetClient.send(request, response);
            }

            @Override
            public void onSuccess(Object content) {
                if (response.isSuccess()) {
                    Logger.d("setAutoUploadScreenShot", "success");
                    if (listener != null) {
                        listener.onSuccess();
                    }
                } else {
                    if (listener != null) {
                        listener.fail(response.getError());
                    }
                }
            }

            @Override
            public void onError(Object content, AbsException exp) {
                Logger.d("setAutoUploadScreenShot", "fail");
                if (listener != null) {
                    listener.fail(exp.getMsg());
                }
            }

        };
        ApiClient.execute(null, requestCallback);
    }

    /*
    上传轻应用截图信息
     */
    public void reportLightAppScreenshot(String appId, String appName, String extInfo) {

        // Fire-and-forget: no listener is taken, and the outcome is only logged.
        ApiClient.RequestCallback<Object> requestCallback = new ApiClient.RequestCallback<Object>() {
            SimpleResponse response = new SimpleResponse();

            @Override
            public void run(Object data) throws AbsException {
                ReportScreenshotRequest request = new ReportScreenshotRequest();

                request.setNetworkId(UserPrefs.getNetworkId());
                request.setUserId(UserPrefs.getWbUserId());
                request.setAppId(appId);
                request.setAppName(appName);
                request.setExtraInfo(extInfo);
                request.setLightApp(true);
                NetClient.send(request, response);
            }

            @Override
            public void onSuccess(Object content) {
                if (response.isSuccess()) {
                    Logger.d("reportLightAppScreenshot", "success");
                }
            }

            @Override
            public void onError(Object content, AbsException exp) {
                Logger.d("reportLightAppScreenshot", "fail");
            }
        };
        ApiClient.execute(null, requestCallback);
    }

    public void sendGroupScreenshot(String fileId, String groupId, String groupName) {
        // Reports with an empty file name plus the given group id and name.
        sendMessageToServer("",groupId, groupName);
    }

    private void sendMessageToServer(String fileName, String groupId, String groupName) {

        // Same fire-and-forget shape as reportLightAppScreenshot, but it sets file and group
        // fields instead of app fields.
        ApiClient.RequestCallback<Object> requestCallback = new ApiClient.RequestCallback<Object>() {
            SimpleResponse response = new SimpleResponse();

            @Override
            public void run(Object data) throws AbsException {
                ReportScreenshotRequest request = new ReportScreenshotRequest();
                request.setNetworkId(UserPrefs.getNetworkId());
                request.setUserId(UserPrefs.getWbUserId());
                request.setFileId(fileName);
                request.setGroupId(groupId);
                request.setGroupName(groupName);
                NetClient.send(request, response);
            }

            @Override
            public void onSuccess(Object content) {
                if (response.isSuccess()) {
                    Logger.d("sendMessageToServer", "success");
                }
            }

            @Override
            public void onError(Object content, AbsException exp) {
                Logger.d("sendMessageToServer", "fail");
            }
        };
        ApiClient.execute(null, requestCallback);
    }


}
