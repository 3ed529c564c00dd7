package com.galvonex.chatfile.ui;

import android.app.Activity;
import android.content.Intent;

/**
 * One folder of a group's files: the group file screen opened on that folder (its id and name
 * ride along as EXTRA_FOLDER_ID / EXTRA_FOLDER_NAME).
 */
public class FolderDetailActivity extends GroupFileMainActivity {

    public static final String EXTRA_FOLDER_ID = "EXTRA_FOLDER_ID";
    public static final String EXTRA_FOLDER_NAME = "EXTRA_FOLDER_NAME";

    /** A negative requestCode starts the screen without waiting for a result. */
    public static void start(Activity activity, String folderId, boolean isAdmin, String folderName,
                             String groupId, int requestCode) {
        Intent intent = new Intent(activity, FolderDetailActivity.class);
        intent.putExtra("EXTRA_IS_ADMIN", isAdmin);
        intent.putExtra("EXTRA_GROUP_ID", groupId);
        intent.putExtra(EXTRA_FOLDER_ID, folderId);
        intent.putExtra(EXTRA_FOLDER_NAME, folderName);
        if (requestCode >= 0) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
    }
}
