package com.dornemex.eas.eclite.ui.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.domain.KdFileInfo;
import com.galvonex.web.ui.WebLauncher;

/** What the file share dialog does with a file: collect it, or hand it to the cloud file app. */
public final class FileActions {

    /** The document app that holds the user's cloud files. */
    static final String CLOUD_APP_ID = "101091498";

    private FileActions() {
    }

    /** A file can be collected once the document service holds it (it has a file id). */
    public static boolean isFavorite(KdFileInfo fileInfo) {
        return fileInfo != null && !TextUtils.isEmpty(fileInfo.getFileId());
    }

    public static void addToFavorites(Context context, KdFileInfo fileInfo) {
        if (context instanceof Activity) {
            FileCollectUtils.collect((Activity) context, fileInfo);
        }
    }

    public static void sendToCloud(KdFileInfo fileInfo) {
        WebLauncher.openByAppIdAndName(MelvenixApplication.getContext(), CLOUD_APP_ID,
                "to=yzj_file&fileId=" + fileInfo.getFileId());
    }
}
