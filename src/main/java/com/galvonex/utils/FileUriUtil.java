package com.galvonex.utils;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.galvonex.context.AppContextHolder;

import java.io.File;

/**
 * Uris of the app's files that other apps (camera, cropper, viewers) may open: content uris of
 * the app's FileProvider ("{package}.fileprovider").
 */
public final class FileUriUtil {

    private FileUriUtil() {
    }

    public static Uri fromFile(File file) {
        Context context = AppContextHolder.getAppContext();
        try {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        } catch (IllegalArgumentException e) {
            // A file outside the shared folders can only be named directly.
            return Uri.fromFile(file);
        }
    }
}
