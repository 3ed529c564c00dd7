package com.galvonex.filemanager.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.galvonex.context.AppContextHolder;
import com.galvonex.filemanager.bean.YzjStorageData;
import com.galvonex.filemanager.core.FileManagerHelper;
import com.melvenix.android.domain.KdFileInfo;

import org.json.JSONObject;

import java.io.File;
import java.util.Map;

/**
 * The record of the files downloaded to this phone: for each file (by id, else md5) where it was
 * saved, and the storage data shown in the list of downloaded files (name, type, size, source,
 * time). Kept in the app's preferences.
 */
public class FileStorageHelper {

    private static final String PREFS_PATHS = "file_storage_paths";
    private static final String PREFS_DATA = "file_storage_data";

    private static SharedPreferences prefs(String name) {
        return AppContextHolder.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private static String keyOf(KdFileInfo info) {
        if (info == null) {
            return null;
        }
        return !TextUtils.isEmpty(info.getFileId()) ? info.getFileId() : info.getMd5();
    }

    /** The name the file is shown and saved under. */
    public static String getDisplayName(KdFileInfo info) {
        return info == null ? null : info.getDownloadFileNameCompat();
    }

    /** Records the file as downloaded to its local path. */
    public static void saveFile(KdFileInfo info) {
        String key = keyOf(info);
        if (TextUtils.isEmpty(key)) {
            return;
        }
        prefs(PREFS_PATHS).edit().putString(key, FileManagerHelper.getLocalFilePath(info)).apply();
    }

    public static void markDownloaded(KdFileInfo info) {
        saveFile(info);
    }

    /** The local path of a downloaded file, or null when it has not been downloaded. */
    public static String getLocalPath(KdFileInfo info) {
        String key = keyOf(info);
        return TextUtils.isEmpty(key) ? null : prefs(PREFS_PATHS).getString(key, null);
    }

    public static String getFilePath(KdFileInfo info) {
        return getLocalPath(info);
    }

    /** Forgets the download kept at path. */
    public static void removeByPath(String path) {
        SharedPreferences prefs = prefs(PREFS_PATHS);
        SharedPreferences.Editor editor = prefs.edit();
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            if (TextUtils.equals(path, String.valueOf(entry.getValue()))) {
                editor.remove(entry.getKey());
            }
        }
        editor.apply();
    }

    /**
     * How many downloaded files already have this name (0 for a new name), to tell a file apart
     * from others of the same name.
     */
    public static int getFileNameRepeatValue(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return 0;
        }
        int count = 0;
        for (Object path : prefs(PREFS_PATHS).getAll().values()) {
            if (fileName.equals(new File(String.valueOf(path)).getName())) {
                count++;
            }
        }
        return count;
    }

    /** Keeps the storage data of a downloaded file, replacing the one with the same key. */
    public static void saveStorageData(YzjStorageData data) {
        if (data == null || TextUtils.isEmpty(data.fileKey)) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("fileName", data.fileName);
            json.put("displayName", data.displayName);
            json.put("fileExt", data.fileExt);
            json.put("fileSize", data.fileSize);
            json.put("source", data.source);
            json.put("downloadTime", data.downloadTime);
            json.put("sourceName", data.sourceName);
        } catch (Exception e) {
            return;
        }
        prefs(PREFS_DATA).edit().putString(data.fileKey, json.toString()).apply();
    }
}
