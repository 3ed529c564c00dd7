package com.galvonex.utils;

import android.content.Context;
import android.os.Environment;

import com.galvonex.context.AppContextHolder;

import java.io.File;

/**
 * The app's folders. All live under one root in the app's external files dir (its internal files
 * dir when no external storage is mounted); each getter makes its folder when missing and returns
 * its path ending with a separator, so callers append file names directly.
 */
public final class StorageUtil {

    private static final String ROOT_NAME = "melvenix";

    private StorageUtil() {
    }

    private static File baseDir() {
        Context context = AppContextHolder.getAppContext();
        File external = context.getExternalFilesDir(null);
        return new File(external != null ? external : context.getFilesDir(), ROOT_NAME);
    }

    private static String dir(File parent, String... names) {
        File dir = parent;
        for (String name : names) {
            dir = new File(dir, name);
        }
        if (!dir.exists()) {
            //noinspection ResultOfMethodCallIgnored
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + File.separator;
    }

    private static String dir(String... names) {
        return dir(baseDir(), names);
    }

    /** The root of all the app's folders. */
    public static String getRootPath() {
        return dir();
    }

    public static String getStoragePath() {
        return getRootPath();
    }

    /** Root of the downloaded light-app packages (one folder per eid and app below it, as MiniAppPackage keeps them). */
    public static String getAppRootPath() {
        return getRootPath();
    }

    public static String getFileRootPath() {
        return dir("files");
    }

    /** Folder of a downloaded file, by the file's md5. */
    public static String getFileDirPath(String md5) {
        return dir("files", md5);
    }

    public static String getAttachmentDirPath() {
        return dir("attachment");
    }

    public static String getImageDir() {
        return dir("image");
    }

    public static String getImageDirPath() {
        return getImageDir();
    }

    public static String getBigPicDir() {
        return dir("image", "big");
    }

    public static String getEncryptDir() {
        return dir("image", "encrypt");
    }

    public static String getCameraDir() {
        return dir("camera");
    }

    public static String getPhotoDir() {
        return dir("photo");
    }

    /** Pictures saved for the user: the shared Pictures folder of the app. */
    public static String getPictureDir() {
        Context context = AppContextHolder.getAppContext();
        File pictures = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        return pictures != null ? dir(pictures) : dir("picture");
    }

    /** Files the user saves from a preview. */
    public static String getSaveDir() {
        return dir("save");
    }

    /** Files opened for viewing. */
    public static String getSeePath() {
        return dir("see");
    }

    /**
     * Where a downloaded file is kept in the folder dirPath. In mixed (shared-cloud) mode the same
     * name may come from several owners, so the file id prefixes it there; otherwise the file keeps
     * its own name (with its extension).
     */
    public static String getLocalFilePath(boolean mixed, String dirPath, com.melvenix.android.domain.KdFileInfo fileInfo) {
        String dir = dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
        String name = fileInfo.getDownloadFileNameCompat();
        if (name == null || name.isEmpty()) {
            name = fileInfo.getFileId();
        }
        if (mixed && fileInfo.getFileId() != null) {
            name = fileInfo.getFileId() + "_" + name;
        }
        return dir + name;
    }

    public static String getTempDir() {
        return dir("temp");
    }

    /** Temp folder of one light app. */
    public static String getTempDir(String appId) {
        return dir("temp", appId);
    }

    /** Local (not synced) temp folder of one light app. */
    public static String getLocalTempDir(String appId) {
        return dir("temp", "local", appId);
    }

    public static String getAudioDir(String lightAppId) {
        return dir("audio", lightAppId);
    }

    public static String getVideoDir(String lightAppId) {
        return dir("video", lightAppId);
    }

    public static String getMediaCacheDir() {
        return dir(AppContextHolder.getAppContext().getCacheDir(), "media");
    }

    public static String getFileCacheDir() {
        return dir(AppContextHolder.getAppContext().getCacheDir(), "file");
    }

    public static String getCacheDir() {
        return dir(AppContextHolder.getAppContext().getCacheDir(), "common");
    }

    /** Cache of the web views. */
    public static String getAppCachePath() {
        return dir(AppContextHolder.getAppContext().getCacheDir(), "webview");
    }

    /** Where the web views keep their geolocation permissions database. */
    public static String getGeolocationDatabasePath() {
        return dir(AppContextHolder.getAppContext().getFilesDir(), "geolocation");
    }

    /** Downloaded update packages. */
    public static String getUpdateDir() {
        return dir("update");
    }

    /** The shared external storage root. */
    public static String getSdcardPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
