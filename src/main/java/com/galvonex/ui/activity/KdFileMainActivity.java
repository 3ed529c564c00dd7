package com.galvonex.ui.activity;

import android.app.Activity;
import android.content.Intent;

import com.galvonex.filemanager.bean.FEConfig;
import com.galvonex.filemanager.ui.FileExplorerActivity;

/**
 * The user's file picker opened from a chat or a group's files: the phone's file explorer, with
 * where the chosen files go (group, folder) kept in the intent.
 */
public class KdFileMainActivity extends FileExplorerActivity {

    public static final String EXTRA_GROUP_ID = "groupId";
    public static final String EXTRA_FOLDER_ID = "fileId";
    public static final String EXTRA_FOLDER_NAME = "fileName";
    public static final String EXTRA_UPLOAD = "isUpload";
    public static final String EXTRA_SELECT_MODE = "selectFileMode";

    public static void startForResult(Activity activity, int requestCode) {
        start(activity, null, null, null, false, requestCode);
    }

    public static void startForResult(Activity activity, String groupId, String folderId, String folderName,
                                      boolean upload, int requestCode) {
        start(activity, groupId, folderId, folderName, upload, requestCode);
    }

    public static void open(Activity activity, boolean selectMode, boolean upload, String groupId, int requestCode) {
        Intent intent = intent(activity, groupId, null, null, upload);
        intent.putExtra(EXTRA_SELECT_MODE, selectMode);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void start(Activity activity, String groupId, String folderId, String folderName,
                             boolean upload, int requestCode) {
        activity.startActivityForResult(intent(activity, groupId, folderId, folderName, upload), requestCode);
    }

    private static Intent intent(Activity activity, String groupId, String folderId, String folderName, boolean upload) {
        Intent intent = new Intent(activity, KdFileMainActivity.class);
        intent.putExtra(EXTRA_CONFIG, FEConfig.getDefault());
        intent.putExtra(EXTRA_GROUP_ID, groupId);
        intent.putExtra(EXTRA_FOLDER_ID, folderId);
        intent.putExtra(EXTRA_FOLDER_NAME, folderName);
        intent.putExtra(EXTRA_UPLOAD, upload);
        return intent;
    }
}
