package com.galvonex.filestore;

import android.content.Context;

import com.melvenix.android.data.team.UserPrefs;
import com.galvonex.context.AppContextHolder;

import java.io.File;

/**
 * Where downloaded files are kept: one folder per team (network) and user, so that files of one
 * account are not shown to another.
 */
public final class FileStorageManager {

    private static final FileStorageManager INSTANCE = new FileStorageManager();

    private FileStorageManager() {
    }

    public static FileStorageManager getInstance() {
        return INSTANCE;
    }

    /** The download folder of the signed-in user in the current team, made when missing. */
    public File getLocalSource() {
        Context context = AppContextHolder.getApplication();
        File dir = new File(new File(context.getFilesDir(), "download"),
                safe(UserPrefs.getNetworkId()) + File.separator + safe(UserPrefs.getWbUserId()));
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    private static String safe(String name) {
        return name == null || name.isEmpty() ? "default" : name.replaceAll("[^A-Za-z0-9_.-]", "_");
    }
}
