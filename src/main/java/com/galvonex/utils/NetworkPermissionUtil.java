package com.galvonex.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import com.galvonex.common.util.FileUtils2;
import com.galvonex.common.util.NetworkUtil;
import com.galvonex.context.AppContextHolder;
import com.galvonex.permission.PermissionConstants;
import com.galvonex.permission.PermissionUtils;
import com.melvenix.client.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Guards and paths for saving media: running work only with storage permission (or a network),
 * the names and folders of photos the app takes or edits, and telling the gallery about saved
 * files. The many names are the callers' own.
 */
public final class NetworkPermissionUtil {

    /** Request code of the storage permission asked by these guards. */
    public static final int REQUEST_STORAGE = 0x5701;

    private NetworkPermissionUtil() {
    }

    // ------------------------------------------------------------ guards

    /** Whether storage may be written: always from Android 10 (own folders), else the permission. */
    private static boolean canWriteStorage(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || PermissionUtils.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Runs the work now when storage may be written and returns true; otherwise asks for the
     * permission (when the context is a screen) and returns false.
     */
    public static boolean runWithPermission(Context context, Runnable work) {
        if (canWriteStorage(context)) {
            work.run();
            return true;
        }
        Activity activity = findActivity(context);
        if (activity != null) {
            PermissionUtils.requestPermissions(activity, REQUEST_STORAGE, PermissionConstants.STORAGE);
        }
        return false;
    }

    public static boolean execute(Context context, Runnable work) {
        return runWithPermission(context, work);
    }

    public static boolean requestStoragePermission(Context context, Runnable work) {
        return runWithPermission(context, work);
    }

    /** Runs the work when a network is connected; otherwise says there is none and returns false. */
    public static boolean requireNetwork(Context context, Runnable work) {
        if (NetworkUtil.isConnected()) {
            work.run();
            return true;
        }
        Toast.makeText(context, R.string.framework_network_unavailable, Toast.LENGTH_SHORT).show();
        return false;
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    // ------------------------------------------------------------ names and folders

    /** A new picture name from the current time: prefix + yyyyMMdd_HHmmss_SSS + suffix. */
    private static String timeName(String prefix, String suffix) {
        return prefix + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date()) + suffix;
    }

    /** A new ".jpg" file name; the argument, when given, is used as the name instead. */
    public static String generateFileName(String name) {
        return TextUtils.isEmpty(name) ? timeName("IMG_", ".jpg") : name;
    }

    /** A new name without extension (the caller adds it). */
    public static String createName(String name) {
        return TextUtils.isEmpty(name) ? timeName("IMG_", "") : name;
    }

    public static String createCameraFileName(String name) {
        return generateFileName(name);
    }

    /** Where a camera picture of that name is written. */
    public static String getCameraFilePath(String fileName) {
        return StorageUtil.getCameraDir() + new File(fileName).getName();
    }

    /** The folder of saved pictures, or of the given sub folder of it. */
    public static String getSaveDir(String subFolder) {
        String dir = StorageUtil.getPictureDir();
        if (TextUtils.isEmpty(subFolder)) {
            return dir;
        }
        File sub = new File(dir, subFolder);
        //noinspection ResultOfMethodCallIgnored
        sub.mkdirs();
        return sub.getAbsolutePath() + File.separator;
    }

    /** A new picture path in the folder. */
    public static String createFilePath(String dir) {
        return new File(dir, generateFileName(null)).getAbsolutePath();
    }

    /** A path for a picture of that kind, with the name given or a new one. */
    public static String getSavePath(MediaSaveType type, String name) {
        return new File(getSaveDir(type.folder), TextUtils.isEmpty(name) ? timeName(type.prefix, ".jpg") : name)
                .getAbsolutePath();
    }

    public static String getMediaSavePath(MediaSaveType type, String name) {
        return getSavePath(type, name);
    }

    /** A file path without a "file://" scheme. */
    public static String formatImagePath(String path) {
        if (path != null && path.startsWith("file://")) {
            return Uri.parse(path).getPath();
        }
        return path;
    }

    /** Where a copy of the camera picture goes in the shared camera folder; "" when none is mounted. */
    public static String resolveSavePath(String cameraFilePath) {
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        if (dcim == null || TextUtils.isEmpty(cameraFilePath)) {
            return "";
        }
        return new File(new File(dcim, "Camera"), new File(formatImagePath(cameraFilePath)).getName()).getAbsolutePath();
    }

    /** Copies the file into the saved pictures folder under the name and tells the gallery; the new path, or null. */
    public static String saveToAlbum(String sourcePath, String name) {
        String target = new File(getSaveDir(null), name).getAbsolutePath();
        if (!FileUtils2.copyFile(sourcePath, target)) {
            return null;
        }
        scanFile(target);
        return target;
    }

    // ------------------------------------------------------------ gallery

    /** Tells the media store about the file (added, changed or removed). */
    public static void scanFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        MediaScannerConnection.scanFile(AppContextHolder.getAppContext(), new String[]{formatImagePath(path)}, null, null);
    }

    public static void scanImageFile(String path) {
        scanFile(path);
    }

    public static void notifyMediaScan(String path) {
        scanFile(path);
    }

    public static void onFileSaved(String path) {
        scanFile(path);
    }

    public static void onPhotoTaken(String path) {
        scanFile(path);
    }

    /** After the photo file was deleted: the scan drops it from the gallery. */
    public static void onPhotoDiscarded(String path) {
        scanFile(path);
    }

    public static void prepareFile(String path) {
        scanFile(path);
    }

    public static void processFile(String path) {
        scanFile(path);
    }
}
