package com.dornemex.eas.eclite.ui.utils;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.domain.KdFileInfo;
import com.galvonex.filemanager.opener.FileOpenUtils;

/** Opens a file of a message from anywhere, with the application's context. */
public final class FileOpener {

    private FileOpener() {
    }

    public static void openFile(KdFileInfo fileInfo) {
        FileOpenUtils.openFile(MelvenixApplication.getContext(), fileInfo, false);
    }
}
