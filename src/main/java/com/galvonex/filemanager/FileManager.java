package com.galvonex.filemanager;

import android.app.Activity;
import android.content.Intent;

import com.galvonex.filemanager.bean.FEConfig;
import com.galvonex.filemanager.ui.FileExplorerActivity;

/**
 * Entry of the file manager for other screens.
 */
public class FileManager {

    /**
     * Opens the explorer of the phone's files; the chosen files come back under requestCode in
     * "extra_select_data" (a list of FileItem).
     */
    public static void openFileExplorer(Activity activity, int requestCode, FEConfig config) {
        Intent intent = new Intent(activity, FileExplorerActivity.class);
        intent.putExtra(FileExplorerActivity.EXTRA_CONFIG, config == null ? FEConfig.getDefault() : config);
        activity.startActivityForResult(intent, requestCode);
    }
}
