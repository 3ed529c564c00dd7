package com.galvonex.chatfile.model;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.dornemex.eas.eclite.ui.FilePreviewActivity;
import com.galvonex.chatfile.helper.GroupFileHelper;
import com.galvonex.chatfile.ui.SelectMoveFolderActivity;
import com.galvonex.chatfile.ui.action.GFArgs;
import com.galvonex.utils.dialog.DialogFactory;
import com.galvonex.utils.dialog.MyDialogBase;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.util.ActivityNavigator;
import com.melvenix.android.util.DeviceUtils;
import com.melvenix.client.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * What the group file screens do with files: open one, forward, move (to the folder picker,
 * request code 104), delete and rename after asking, and make a folder.
 */
public class GroupFileOperator {

    public static final int REQUEST_MOVE = 104;

    /** Opens the file's preview; the list around it is the page it was picked from. */
    public void openFile(Activity activity, String groupId, KdFileInfo file, List<KdFileInfo> files, int requestCode) {
        if (activity == null || file == null) {
            return;
        }
        if (TextUtils.isEmpty(file.getGroupId())) {
            file.setGroupId(groupId);
        }
        Intent intent = new Intent(activity, FilePreviewActivity.class);
        intent.putExtra("previewfile", file);
        intent.putExtra("startDownload", false);
        intent.putExtra("Extra_File_Is_Encrypted", file.isEncrypted());
        intent.putExtra("fromwherekey", "fromwheremsgvalue");
        activity.startActivityForResult(intent, requestCode);
    }

    /** A search result's actions: opening it, as a tap does. */
    public void showFileActions(Activity activity, String groupId, KdFileInfo file, List<KdFileInfo> files, int requestCode) {
        openFile(activity, groupId, file, files, requestCode);
    }

    public void forwardFiles(Activity activity, List<KdFileInfo> files) {
        if (activity == null || files == null || files.isEmpty()) {
            return;
        }
        ActivityNavigator.forwardFiles(activity, files, false, true);
    }

    /** Opens the folder picker for the files; the files' own folder can't be the target. */
    public void moveFiles(Activity activity, String groupId, boolean isAdmin, List<KdFileInfo> files) {
        if (activity == null || files == null || files.isEmpty()) {
            return;
        }
        String folderId = files.get(0).getFolderId();
        SelectMoveFolderActivity.start(activity, new ArrayList<>(files), groupId, isAdmin,
                folderId, null, REQUEST_MOVE);
    }

    public void moveFile(Activity activity, String groupId, boolean isAdmin, KdFileInfo file) {
        moveFiles(activity, groupId, isAdmin, Collections.singletonList(file));
    }

    /** Asks, then deletes the files. Who isn't a group manager deletes only their own files. */
    public void deleteFiles(final Activity activity, final String groupId, boolean isAdmin,
                            List<KdFileInfo> files, final GroupFileViewModel viewModel) {
        final List<KdFileInfo> deletable = new ArrayList<>();
        for (KdFileInfo file : files) {
            if (isAdmin || GroupFileHelper.isOwner(file)) {
                deletable.add(file);
            }
        }
        if (deletable.isEmpty()) {
            DialogFactory.showDialog(activity, null,
                    DeviceUtils.getStringById(R.string.tips_group_file_delete_without_own_files),
                    DeviceUtils.getStringById(R.string.confirm), null);
            return;
        }
        String tip = deletable.size() == files.size()
                ? DeviceUtils.getStringById(R.string.tips_group_file_sure_delete)
                : DeviceUtils.getStringById(R.string.tips_group_file_delete_maybe_without_permission);
        DialogFactory.showTwoButtonDialog(activity, null, tip,
                DeviceUtils.getStringById(R.string.cancel), null,
                DeviceUtils.getStringById(R.string.confirm), new MyDialogBase.DialogConfirmListener() {
                    @Override
                    public void onClick(View v) {
                        viewModel.deleteFiles(activity, groupId, deletable);
                    }
                });
    }

    public void deleteFile(Activity activity, int opType, String groupId, boolean isAdmin, KdFileInfo file,
                           GroupFileViewModel viewModel) {
        deleteFiles(activity, groupId, isAdmin, Collections.singletonList(file), viewModel);
    }

    /** Asks for the new name of the file or folder, then renames it. */
    public void renameFile(final Activity activity, final GFArgs args, final GroupFileViewModel viewModel) {
        final KdFileInfo file = args.getFileInfo();
        if (activity == null || file == null) {
            return;
        }
        DialogFactory.showInput(activity, DeviceUtils.getStringById(R.string.rename), "", file.getFileName(),
                DeviceUtils.getStringById(R.string.cancel), null,
                DeviceUtils.getStringById(R.string.confirm), new MyDialogBase.DialogConfirmListener() {
                    @Override
                    public void onClick(View v) {
                        String name = v.getTag() == null ? "" : v.getTag().toString().trim();
                        if (GroupFileHelper.checkFolderName(activity, name)) {
                            viewModel.renameFile(activity, args.getGroupId(), file.getFileId(), name);
                        }
                    }
                }, false);
    }

    /** Asks for a folder name, then makes the folder in the group's root. */
    public void showCreateFolder(final Activity activity, final String groupId, final GroupFileViewModel viewModel) {
        if (activity == null) {
            return;
        }
        DialogFactory.showInput(activity, DeviceUtils.getStringById(R.string.input_dir_name), "", "",
                DeviceUtils.getStringById(R.string.cancel), null,
                DeviceUtils.getStringById(R.string.confirm), new MyDialogBase.DialogConfirmListener() {
                    @Override
                    public void onClick(View v) {
                        String name = v.getTag() == null ? "" : v.getTag().toString().trim();
                        if (GroupFileHelper.checkFolderName(activity, name)) {
                            viewModel.createFolder(activity, groupId, name);
                        }
                    }
                }, false);
    }
}
