package com.galvonex.im.group.setting.ui;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.ChatSettingGroupNameModifyActivity;
import com.galvonex.domain.GroupClassifyEntity;
import com.galvonex.group.edit_manager.EditManagerActivity;
import com.galvonex.im.group.setting.member.GroupMemberPresenter;
import com.galvonex.im.group.setting.member.GroupSettingLoader;
import com.galvonex.im.group.setting.member.GroupSettingModel;
import com.galvonex.im.group.setting.member.GroupView;
import com.galvonex.utils.dialog.DialogFactory;
import com.galvonex.utils.dialog.MyDialogBase;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.util.ToastUtil;
import com.melvenix.client.R;

/**
 * The group-settings screen's logic: loads the group (by group id, or the one-to-one chat with a
 * person), changes its switches, name, members and records through the model, and hands every
 * result to the view.
 */
public class GroupSettingPresenter implements GroupView, GroupSettingModel.ModelCallback,
        GroupMemberPresenter.ViewCallback {

    // 118 is the create-group page's (GroupMemberPresenter), whose result goes to the member presenter
    static final int REQUEST_GROUP_NAME = 120;
    static final int REQUEST_ADMIN = 119;

    private final Activity activity;
    private GroupSettingView view;
    private final GroupSettingModel model;
    private final GroupSettingLoader loader;
    private final GroupMemberPresenter memberPresenter;
    private Group group;
    private GroupClassifyEntity classify;
    private boolean groupChanged;
    private boolean quitGroup;
    private boolean recordsCleared;

    public GroupSettingPresenter(Activity activity) {
        this.activity = activity;
        this.model = new GroupSettingModel(this);
        this.loader = new GroupSettingLoader(this);
        this.memberPresenter = new GroupMemberPresenter(activity, this, this);
    }

    void setView(GroupSettingView view) {
        this.view = view;
    }

    /** Loads what the launching intent names; with neither a group nor a person there is nothing to set. */
    void start(Intent intent) {
        String groupId = intent.getStringExtra("groupId");
        String userId = intent.getStringExtra("userId");
        if (TextUtils.isEmpty(groupId) && TextUtils.isEmpty(userId)) {
            view.showGroupIdNullToast();
            return;
        }
        loader.loadGroupSetting(groupId, userId, intent.getStringExtra("title"), intent.getStringExtra("header"));
    }

    void onActivityResult(int requestCode, int resultCode, Intent data) {
        // the camera or album the view's avatar picker opened for the group's picture
        if (resultCode == Activity.RESULT_OK && view != null && view.avatarPicker.onActivityResult(requestCode, data)) {
            return;
        }
        if (requestCode == REQUEST_GROUP_NAME) {
            if (resultCode == Activity.RESULT_OK && data != null && group != null) {
                model.updateGroupName(group.groupId, data.getStringExtra("groupname"));
            }
        } else if (requestCode == REQUEST_ADMIN) {
            if (group != null) {
                loader.refreshGroup(group.groupId);
            }
        } else {
            memberPresenter.onActivityResult(resultCode, data);
        }
    }

    // ---- what the view asks for

    @Override
    public Group getGroup() {
        return group;
    }

    public GroupClassifyEntity getGroupClassify() {
        return classify;
    }

    public void switchSetting(boolean originalStatus, String key) {
        model.switchSetting(originalStatus, key, group == null ? null : group.groupId);
    }

    public void editGroupName() {
        Intent intent = new Intent(activity, ChatSettingGroupNameModifyActivity.class);
        intent.putExtra("groupname", group == null ? "" : group.groupName);
        activity.startActivityForResult(intent, REQUEST_GROUP_NAME);
    }

    public void openAdminSetting() {
        if (group != null) {
            EditManagerActivity.start(activity, group.groupId, REQUEST_ADMIN);
        }
    }

    public void openGroupQrCode() {
        ToastUtil.showToast(activity, activity.getString(R.string.group_qrcode_unavailable));
    }

    public void openAnnouncementList(int requestCode) {
        ToastUtil.showToast(activity, activity.getString(R.string.group_announcement_unavailable));
    }

    public void chooseClassify(Activity host, GroupClassifyEntity current) {
        ToastUtil.showToast(host, activity.getString(R.string.group_classify_unavailable));
    }

    /** Leaving the group: after a confirmation, the signed-in person is removed from it. */
    public void logoutGroup() {
        if (group == null) {
            return;
        }
        DialogFactory.showConfirmDialog(activity, null, activity.getString(R.string.group_quit_confirm),
                activity.getString(R.string.cancel), null, activity.getString(R.string.sure),
                new MyDialogBase.DialogConfirmListener() {
                    @Override
                    public void onConfirm(android.view.View v) {
                        model.removeMember(Me.get().id, group.groupId);
                    }
                });
    }

    public void deleteGroupRecord() {
        if (group == null) {
            return;
        }
        DialogFactory.showConfirmDialog(activity, null, activity.getString(R.string.group_clear_confirm),
                activity.getString(R.string.cancel), null, activity.getString(R.string.sure),
                new MyDialogBase.DialogConfirmListener() {
                    @Override
                    public void onConfirm(android.view.View v) {
                        model.clearGroupRecord(group.groupId);
                    }
                });
    }

    /** Closes the screen; the chat learns whether the group changed, was left or had its records cleared (and gets the data given). */
    public void finishWithResult(Intent data) {
        Intent result = data == null ? new Intent() : data;
        result.putExtra("groupChanged", groupChanged);
        result.putExtra("QuitGroup", quitGroup);
        result.putExtra("DeleteAll", recordsCleared);
        if (group != null) {
            result.putExtra("groupId", group.groupId);
        }
        activity.setResult(Activity.RESULT_OK, result);
        activity.finish();
    }

    // ---- GroupView: what the loaders report

    @Override
    public void updateGroup(Group group) {
        this.group = group;
        view.refresh();
    }

    @Override
    public void onGroupCreated(Group group) {
        this.group = group;
        groupChanged = true;
        view.refresh();
    }

    @Override
    public void setClassifyEntity(GroupClassifyEntity classify) {
        this.classify = classify;
    }

    @Override
    public void resetView() {
        // The loader resets the screen before it hands over the group; until then there is none to show.
        if (group != null) {
            view.refresh();
        }
    }

    @Override
    public void showLoading(String message) {
        ToastUtil.showToast(activity, message);
    }

    @Override
    public void showToast(String message) {
        ToastUtil.showToast(activity, message);
    }

    // ---- ModelCallback: results of the changes

    @Override
    public void onGroupNameUpdated(boolean isSuccess, String newName) {
        if (isSuccess && group != null) {
            group.groupName = newName;
            groupChanged = true;
            view.updateGroupName();
        }
    }

    @Override
    public void onMemberRemoved(boolean isSuccess, String pid) {
        boolean quit = TextUtils.equals(pid, Me.get().id);
        if (isSuccess && quit && group != null) {
            loader.deleteLocalRecords(group.groupId);
            quitGroup = true;
        }
        view.onQuitResult(isSuccess, quit);
    }

    @Override
    public void onRecordCleared(boolean isSuccess) {
        recordsCleared |= isSuccess;
        view.onClearHistoryResult(isSuccess);
    }

    @Override
    public void onSwitchSettingChanged(boolean isSuccess, String key, int newStatus) {
        if (isSuccess) {
            groupChanged = true;
            // the server's status bits after the switch, kept as the chat list and the next opening read them
            group.status = newStatus;
            new XTMessageDataHelper(activity).updateStatus(group);
        }
        view.onSwitchSettingResult(isSuccess, key);
    }

    @Override
    public void onSwitchError() {
        view.showGroupIdNullToast();
    }

    // ---- GroupMemberPresenter.ViewCallback

    @Override
    public void onGroupChanged(boolean isOpenNewPage) {
        groupChanged = true;
        view.refresh();
    }

    @Override
    public void onMembersAdded() {
        groupChanged = true;
        view.refresh();
    }

    @Override
    public void onMembersUpdated() {
        view.refresh();
    }
}
