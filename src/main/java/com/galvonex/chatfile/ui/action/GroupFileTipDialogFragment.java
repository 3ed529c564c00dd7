/*
 * Builds and handles the action menu for one group file. getActions reads the GFArgs that the base
 * dialog holds as its source and picks entries by the arguments' opType and the caller's rights.
 * Each ActionItem carries an id (1 delete, 2 move, 3 forward, 4 rename) and carries the same
 * GFArgs back as its source. onActionSelected then hands the chosen id to the view model's file
 * action handler. setViewModel must be called before a choice is made, or a selection does
 * nothing.
 */
package com.galvonex.chatfile.ui.action;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.util.DeviceUtils;
import com.melvenix.client.R;
import com.galvonex.chatfile.helper.GroupFileHelper;
import com.galvonex.chatfile.model.GroupFileViewModel;
import com.galvonex.ui.action.AbsMV1ActionBottomDialog;
import com.galvonex.ui.action.ActionItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 群文件操作菜单
 */
public class GroupFileTipDialogFragment extends AbsMV1ActionBottomDialog {

    public static final String TAG = "GroupFileTipDialogFragment";

    private GroupFileViewModel viewModel;

    public static GroupFileTipDialogFragment newInstance() {
        return new GroupFileTipDialogFragment();
    }

    public GroupFileTipDialogFragment setViewModel(GroupFileViewModel viewModel) {
        this.viewModel = viewModel;
        return this;
    }

    @Override
    protected void onActionSelected(int position, ActionItem item) {
        // Without a view model there is no handler, so the tap is dropped silently. newInstance
        // builds the dialog without one, and only setViewModel supplies it.
        if (viewModel == null) {
            return;
        }
        GFArgs gfArgs = (GFArgs) item.getSource();
        switch (item.getItemId()) {
            case 1:// 删除
                viewModel.getFileActionHandler().deleteFile(getActivity(), gfArgs.getOpType(), gfArgs.getGroupId(),
                        gfArgs.isGroupAdmin(), gfArgs.getFileInfo(), viewModel);
                break;
            case 2:// 移动
                viewModel.getFileActionHandler().moveFile(getActivity(), gfArgs.getGroupId(), gfArgs.isGroupAdmin(),
                        gfArgs.getFileInfo());
                break;
            case 3:// 转发
                // The forward handler takes a list, so the single file is wrapped in a one-element
                // list.
                List<KdFileInfo> files = new ArrayList<>();
                files.add(gfArgs.getFileInfo());
                viewModel.getFileActionHandler().forwardFiles(getActivity(), files);
                break;
            case 4:// 重命名
                viewModel.getFileActionHandler().renameFile(getActivity(), ((GFArgs) item.getSource()), viewModel);
                break;
        }
    }

    @Override
    protected List<ActionItem> getActions() {
        List<ActionItem> actions = new ArrayList<>();
        Object source = getSource();
        if (source instanceof GFArgs) {
            GFArgs gfArgs = (GFArgs) source;
            int opType = gfArgs.getOpType();
            boolean groupAdmin = gfArgs.isGroupAdmin();
            KdFileInfo fileInfo = gfArgs.getFileInfo();

            // A group admin counts as owner and as manager of every file, so the helper checks
            // matter only for ordinary members.
            boolean isOwnerFile = groupAdmin || GroupFileHelper.isOwner(fileInfo);
            boolean canManage = groupAdmin || GroupFileHelper.canManage(fileInfo, gfArgs.getGroupId());
            // opType 1 lists move, forward and delete in that order: forward is always present and
            // the other two appear only for the owner. opType 2 lists rename, move and delete, all
            // of them or none depending on canManage. Any other opType leaves the list empty, and
            // so does a source that is not GFArgs.
            if (opType == 1) {
                if (isOwnerFile) {
                    actions.add(new ActionItem(DeviceUtils.getStringById(R.string.gf_menu_move), R.color.fc1, 2, gfArgs));
                }
                actions.add(new ActionItem(DeviceUtils.getStringById(R.string.gf_menu_forward), R.color.fc1, 3, gfArgs));
                if (isOwnerFile) {
                    actions.add(new ActionItem(DeviceUtils.getStringById(R.string.gf_menu_delete), R.color.fc1, 1, gfArgs));
                }
            } else if (opType == 2) {
                if (canManage) {
                    actions.add(new ActionItem(DeviceUtils.getStringById(R.string.gf_menu_rename), R.color.fc1, 4, gfArgs));
                    actions.add(new ActionItem(DeviceUtils.getStringById(R.string.gf_menu_move), R.color.fc1, 2, gfArgs));
                    actions.add(new ActionItem(DeviceUtils.getStringById(R.string.gf_menu_delete), R.color.fc1, 1, gfArgs));
                }
            }
        }

        return actions;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

}
