package com.melvenix.android.util;

import android.app.Activity;

import java.io.File;

/** Opens a downloaded attachment with an app that shows its kind (see the file manager's FileOpenUtils). */
public class FileOpenUtils {

    public void openFile(String fileName, File file, Activity activity) {
        com.galvonex.filemanager.opener.FileOpenUtils.openOrShare(activity, file, false);
    }
}
