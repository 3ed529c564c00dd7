/*
 * Connects the group settings screen in GroupSettingActivity to its GroupSettingPresenter.
 * initViews looks up the widgets and registers this object as their click listener, refresh
 * redraws every row from presenter.getGroup(), and onClick either forwards an action to the
 * presenter or sends a network request itself. The presenter reports back through
 * onSwitchSettingResult, onQuitResult, onClearHistoryResult and updateClassifyName, which reset
 * the switches from the group model and show toasts. Most rows are shown only for groupType 2,
 * while the special-attention switch and the person-info jump apply to groupType 1. initViews must
 * run before refresh or any click, because the widget fields stay null until then.
 */
package com.galvonex.im.group.setting.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

import com.bumptech.glide.Glide;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.team.TeamSettings;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.image.ImageCompressor;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.util.LoadingDialogManager;
import com.melvenix.android.util.ToastUtil;
import com.melvenix.android.util.TraceUtil;
import com.melvenix.android.util.UrlUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.cache.ChatTopCacheItem;
import com.dornemex.eas.eclite.model.Group;
import com.galvonex.domain.ChatBannerBean;
import com.galvonex.domain.GroupClassifyEntity;
import com.galvonex.im.ConcernApi;
import com.galvonex.logging.Logger;
import com.galvonex.MixedConfig;
import com.galvonex.mixcloud.MixCloudManager;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.CountAllGroupRobotRequest;
import com.galvonex.request.SendShareLocalFileRequest;
import com.galvonex.request.UpdateGroupHeaderRequest;
import com.galvonex.ui.activity.announcement.AnnouncementDetailActivity;
import com.galvonex.ui.activity.announcement.AnnouncementEntity;
import com.galvonex.ui.activity.announcement.AnnouncementParams;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.utils.helper.ActionSheetHelper;
import com.galvonex.utils.StorageUtil;
import com.galvonex.web.miniapp.MiniAppActivity;
import com.galvonex.web.miniapp.MiniAppParams;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

import transformations.CenterCropTransformation;
import transformations.CropCircleTransformation;

/**
 * Reads all of its state from the presenter's current Group, so refresh after the model changes to
 * keep the widgets in step.
 */
public class GroupSettingView implements OnClickListener {

    private GroupSettingPresenter presenter;
    private TextView groupNameView;
    private TextView groupIconView;
    private View groupNameLayout;
    private View groupSearchLayout;

    private View groupQrCodeLayout;
    private GroupSettingActivity activity;
    private SwitchCompat pushSwitch;
    private SwitchCompat collectSwitch;
    private View collectLayout;
    private View setConcernLayout;
    private SwitchCompat setConcernSwitch;
    private View adminSettingLayout;
    private SwitchCompat topSwitch;
    private TextView topLabel;
    private View logoutView;
    private CommonListItem classifyItem;
    private View newMemberHistoryLayout;
    private View newMemberHistoryTips;
    private View announcementLayout;
    private View announcementTitleBar;
    private View latestAnnouncementView;
    private TextView announcementTitle;
    private TextView announcementContent;
    private TextView announcementEmpty;
    private AnnouncementEntity latestAnnouncement;
    // negative until the robot count has been loaded
    private int robotCount = -1;

    private ImageView groupAvatarView;
    private View groupNameArrow;
    private View groupAvatarArrow;
    private View groupAvatarLayout;

    /**
     * One picker is made in the constructor and reused on every avatar click, so its extra item
     * must be set or cleared on each click.
     */
    ActionSheetHelper avatarPicker;

    /**
     * Keeps the activity and presenter for the screen's whole life; no widget is looked up here.
     */
    public GroupSettingView(GroupSettingActivity activity, GroupSettingPresenter presenter) {
        this.activity = activity;
        this.presenter = presenter;
        this.avatarPicker = new ActionSheetHelper(this.activity);
    }

    /**
     * Every clickable row routes to onClick on this object, which tells them apart by view id, so
     * any new row must get a matching case there.
     */
    public void initViews() {
        groupNameView = activity.findViewById(R.id.tv_group_name);
        groupIconView = activity.findViewById(R.id.tv_group_icon);
        groupNameLayout = activity.findViewById(R.id.ll_group_name);
        groupNameLayout.setOnClickListener(this);
        groupQrCodeLayout = activity.findViewById(R.id.ll_groupQRcode);
        classifyItem = activity.findViewById(R.id.group_classify);
        groupQrCodeLayout.setOnClickListener(this);
        // The search row has no click handler here; only its left label is made bold, keeping the
        // label's current typeface family.
        groupSearchLayout = activity.findViewById(R.id.group_search);
        TextView leftTV = groupSearchLayout.findViewById(R.id.left_text);
        leftTV.setTypeface(leftTV.getTypeface(), Typeface.BOLD);
        pushSwitch = activity.findViewById(R.id.switch_push);
        pushSwitch.setOnClickListener(this);
        collectLayout = activity.findViewById(R.id.enable_collect);
        collectSwitch = activity.findViewById(R.id.switch_collect);
        collectSwitch.setOnClickListener(this);
        setConcernLayout = activity.findViewById(R.id.ll_set_concern);
        setConcernSwitch = activity.findViewById(R.id.switch_set_concern);
        setConcernSwitch.setOnClickListener(this);
        topLabel = activity.findViewById(R.id.tv_top);
        topSwitch = activity.findViewById(R.id.switch_top);
        topSwitch.setOnClickListener(this);
        adminSettingLayout = activity.findViewById(R.id.group_admin_setting);
        adminSettingLayout.setOnClickListener(this);
        newMemberHistoryLayout = activity.findViewById(R.id.group_new_view_history);
        newMemberHistoryTips = activity.findViewById(R.id.tv_group_new_member_view_history_tips);
        classifyItem.setOnClickListener(this);
        CommonListItem deleteRecord = activity.findViewById(R.id.delGroupRecord);
        // Hides the divider under the delete-record row so the list ends without a trailing line.
        deleteRecord.getSingleHolder().setDividerVisibility(View.INVISIBLE);
        deleteRecord.setOnClickListener(this);
        logoutView = activity.findViewById(R.id.logoutGroup);
        logoutView.setOnClickListener(this);
        announcementLayout = activity.findViewById(R.id.ll_group_announcement);
        announcementTitleBar = announcementLayout.findViewById(R.id.announ_title_bar);
        latestAnnouncementView = announcementLayout.findViewById(R.id.latest_announ_view);
        announcementTitle = announcementLayout.findViewById(R.id.announ_title);
        announcementContent = announcementLayout.findViewById(R.id.announ_content);
        announcementEmpty = announcementLayout.findViewById(R.id.announ_empty);
        announcementTitleBar.setOnClickListener(this);
        latestAnnouncementView.setOnClickListener(this);

        // The robot row is not kept in a field; updateRobotEntry looks it up again by id each time
        // it runs.
        activity.findViewById(R.id.ll_group_robot).setOnClickListener(this);

        groupNameArrow = activity.findViewById(R.id.iv_group_name_arrow);
        groupAvatarArrow = activity.findViewById(R.id.iv_group_avatar_arrow);
        groupAvatarView = activity.findViewById(R.id.iv_group_avatar);
        TextView avatarTV = activity.findViewById(R.id.tv_group_avatar);
        // Uses pixel units because getDimensionPixelSize already converts the dimension to pixels;
        // with the default sp unit the size would be scaled a second time.
        avatarTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimensionPixelSize(R.dimen.common_font_fs4));
        groupAvatarLayout = activity.findViewById(R.id.ll_group_avatar);
        groupAvatarLayout.setOnClickListener(this);
    }

    public void showGroupIdNullToast() {
        ToastUtil.show(activity, R.string.group_id_is_null);
    }

    /**
     * Dispatches each click by view id; ids with no case, and the robot case once it has started
     * the mini app, fall through to the empty default.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_groupQRcode: {
                presenter.openGroupQrCode();
                break;
            }
            case R.id.ll_group_name: {
                // For a one-to-one chat (groupType 1) the name row opens the other person's
                // profile instead of renaming the chat.
                if (isSingleChat()) {
                    String target_id = "";
                    if (presenter.getGroup().isFake) {
                        target_id = presenter.getGroup().groupId;
                    } else if (presenter.getGroup().paticipantIds != null && presenter.getGroup().paticipantIds.size() == 1) {
                        target_id = presenter.getGroup().paticipantIds.get(0);
                    } else {
                        // Returns rather than breaks, so the rename path below is never reached
                        // for a single chat.
                        return;
                    }
                    openSingleChat(target_id);
                    return;
                }
                // Group chats are renamed only when the model allows editing, the same flag that
                // shows the name arrow in updateGroupName.
                if (canEditGroupName()) {
                    presenter.editGroupName();
                }
                break;
            }
            case R.id.ll_group_avatar: {
                // Avatar changes use the same permission as renaming; without it the click is
                // ignored.
                if (null == presenter || null == presenter.getGroup() ||
                        !presenter.getGroup().isCanEditGroupName()) {
                    break;
                }
                //添加系统默认头像功能
                if (Group.isCustomAvatar(presenter.getGroup().headerUrl)) {
                    // Sends an update with an empty file id, which asks the server for the default
                    // avatar; the returned headerUrl is then stored on the group and drawn by
                    // updateGroupAvatar.
                    avatarPicker.setExtraItem(activity.getString(R.string.restore_default_group_avatar), new Runnable() {
                        @Override
                        public void run() {
                            final String groupId = presenter.getGroup().groupId;
                            LoadingDialogManager.getInstance().showLoading(activity,
                                    null, true, true);
                            // The loading dialog opened just above is dismissed in both callbacks,
                            // so it cannot stay on screen after a reply.
                            NetworkClient.getInstance().execute(new UpdateGroupHeaderRequest(groupId, "", new Response.ResponseCallback() {
                                @Override
                                protected void onFailure(NetworkException error) {
                                    LoadingDialogManager.getInstance().dismissLoading();
                                    Toast.makeText(activity, error.getErrorMessage(), Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                protected void onSuccess(Object data) {
                                    handleHeaderResponse((JSONObject) data);
                                }

                                protected void handleHeaderResponse(JSONObject response) {
                                    LoadingDialogManager.getInstance().dismissLoading();
                                    if (null != response) {
                                        // A missing or empty headerUrl leaves both the model and
                                        // the shown avatar unchanged.
                                        String transUrl = response.optString("headerUrl", "");
                                        if (!TextUtils.isEmpty(transUrl)) {
                                            presenter.getGroup().headerUrl = transUrl;
                                            updateGroupAvatar();
                                        }
                                    }
                                }
                            }));
                        }
                    });
                } else {
                    // Clears the item left over from an earlier click, since the shared picker
                    // would otherwise still offer a restore for a default avatar.
                    avatarPicker.setExtraItem(null, null);
                }
                avatarPicker.pickImage(new ActionSheetHelper.OnFileSelectedListener() {
                    @Override
                    public void onFileSelected(final File file) {
                        // Shows the picked file at once as a cropped circle, before any upload, so
                        // the screen changes even if the upload later fails.
                        Glide.with(activity)
                                .load(file)
                                .transform(new CenterCropTransformation(activity),
                                        new CropCircleTransformation(activity))
                                .into(groupAvatarView);

                        String path = file.getAbsolutePath();
                        // Uploads the compressed copy at the returned path, not the picked file.
                        String result = ImageCompressor.compress(path, 300);
                        // The upload domain and the biz type set below both use the "gavatar" key.
                        String bizDomainCAD = MixCloudManager.getInstance().getBizDomain(MixedConfig.isMixed(), "gavatar");
                        Response.ResponseCallback<List<KdFileInfo>> fileInfoCallback = new Response.ResponseCallback<List<KdFileInfo>>() {
                            @Override
                            protected void onFailure(NetworkException error) {
                                Toast.makeText(activity, error.getErrorMessage(), Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            protected void onSuccess(List<KdFileInfo> data) {
                                // An empty list or a first entry without a file id ends the flow
                                // quietly, with no header update and no toast.
                                if (null == data || data.size() <= 0 || TextUtils.isEmpty(data.get(0).getFileId())) return;
                                try {
                                    // Moves the picked file into the cache directory under a
                                    // random UUID name; any error is only printed, and the header
                                    // update goes ahead anyway.
                                    File dest = new File(StorageUtil.getCacheDir(), UUID.randomUUID().toString());
                                    file.renameTo(dest);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // The group id is read when the upload finishes, so it is the
                                // presenter's group at that moment.
                                final String groupId = presenter.getGroup().groupId;
                                String fileId = data.get(0).getFileId();
                                NetworkClient.getInstance().execute(new UpdateGroupHeaderRequest(groupId, fileId, new Response.ResponseCallback() {
                                    @Override
                                    protected void onFailure(NetworkException error) {
                                        Toast.makeText(activity, error.getErrorMessage(), Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    protected void onSuccess(Object data) {
                                        handleHeaderResponse((JSONObject) data);
                                    }

                                    // Stores the new URL on the model only; the view already shows
                                    // the local preview, so updateGroupAvatar is not called on
                                    // this path.
                                    protected void handleHeaderResponse(JSONObject response) {
                                        String transUrl = response.optString("headerUrl", "");
                                        if (!TextUtils.isEmpty(transUrl)) {
                                            presenter.getGroup().headerUrl = transUrl;
                                        }
                                    }
                                }));
                            }
                        };

                        // A single-element list holding the compressed path is sent, so the
                        // callback above only ever looks at the first returned file.
                        SendShareLocalFileRequest sendShareLocalFileRequest = new SendShareLocalFileRequest(fileInfoCallback, bizDomainCAD);
                        sendShareLocalFileRequest.setFilePaths(Collections.singletonList(result));
                        sendShareLocalFileRequest.setBizType("gavatar");
                        NetworkClient.getInstance().execute(sendShareLocalFileRequest);
                    }
                });
                break;
            }
            case R.id.switch_push: {
                Logger.log("chatsetting", "pro: *SettingLayoutViewGroup* " + "onClick switch_push");
                // Passes the switch's new checked state as is, while the collect and top cases
                // pass the negated state; onPushResult and updatePushSwitch read the model with
                // the matching inversion.
                presenter.switchSetting(pushSwitch.isChecked(), "push");
                break;
            }
            case R.id.switch_collect: {
                // Passes the negation of the checked state, and the switch is later reset from the
                // model in onCollectResult.
                presenter.switchSetting(!collectSwitch.isChecked(), "favorite");
                break;
            }
            case R.id.switch_set_concern: {
                Group group = presenter.getGroup();
                // Same gate as updateSetConcern, so a click can only act when the row was shown
                // for a one-to-one internal chat.
                if (group == null || group.groupType != 1 || group.isExtGroup()) {
                    break;
                }

                String targetId = getChatTargetId(group);
                if (TextUtils.isEmpty(targetId)) {
                    break;
                }

                // The switch has already flipped when the click arrives, so checked means the user
                // wants to add attention.
                boolean shouldAdd = setConcernSwitch.isChecked();
                // Disabled until SpecialAttentionCallback re-enables it, so a second tap cannot
                // start an overlapping request.
                setConcernSwitch.setEnabled(false);

                // Example: turning the switch on calls addPerson; if that fails, the callback
                // toggles it back off.
                if (shouldAdd) {
                    ConcernApi.addPerson(targetId,
                            new SpecialAttentionCallback(setConcernSwitch, true));
                } else {
                    ConcernApi.delPerson(targetId,
                            new SpecialAttentionCallback(setConcernSwitch, false));
                }
                break;
            }
            case R.id.group_admin_setting: {
                presenter.openAdminSetting();
                break;
            }
            case R.id.logoutGroup: {
                presenter.logoutGroup();
                break;
            }
            case R.id.delGroupRecord: {
                presenter.deleteGroupRecord();
                break;
            }
            case R.id.switch_top: {
                // Negated like the collect switch; onTopResult then sets the switch from
                // group.isTop().
                presenter.switchSetting(!topSwitch.isChecked(), "top");
                break;
            }
            case R.id.group_classify: {
                presenter.chooseClassify(activity, presenter.getGroupClassify());
                break;
            }
            case R.id.announ_title_bar: {
                // Passes request code 116 to the presenter for the announcement list screen.
                presenter.openAnnouncementList(116);
                break;
            }
            case R.id.latest_announ_view: {
                // Nothing opens until latestAnnouncement is set; the detail screen gets the
                // announcement plus params saying whether the current user manages the group.
                if (latestAnnouncement != null) {
                    Intent intent = new Intent(activity, AnnouncementDetailActivity.class);
                    intent.putExtra("announcement_detail", latestAnnouncement);
                    AnnouncementParams params = new AnnouncementParams();
                    params.setManager(presenter.getGroup() != null && presenter.getGroup().isGroupManagerIsMe());
                    params.setGroupId(presenter.getGroup() != null ? presenter.getGroup().groupId : "");
                    params.setAnnouncementId(latestAnnouncement.getId());
                    intent.putExtra(AnnouncementParams.class.getName(), params);
                    // The detail screen's result comes back to the activity under request code
                    // 117.
                    activity.startActivityForResult(intent, 117);
                }
                break;
            }
            case R.id.ll_group_robot: {
                // Non-managers reach the robot page only when robots exist; a count of -1 (not
                // loaded) or 0 blocks them, while a manager always gets through, for example to
                // create the first robot.
                if (robotCount <= 0 && !presenter.getGroup().isGroupManagerIsMe()) {
                    break;
                }
                // The group name is URL-encoded because it may contain characters that would break
                // the query string; the id and the manager flag are put in as they are.
                String url = "miniapp://imbu/group/robot.html?groupId=" + presenter.getGroup().groupId + "&groupName=" +
                        UrlUtil.encodeURL(presenter.getGroup().groupName) + "&groupAdmin=" +
                        presenter.getGroup().isGroupManagerIsMe() + "#/";
                MiniAppActivity.startWithBuilder(activity,
                        new MiniAppParams.MiniAppParamsBuilder()
                                .withAppId("imbu")
                                .withUrl(url));
            }
            default:
                break;
        }
    }

    /**
     * Routes the presenter's result to the handler for the same key used in switchSetting; an
     * empty key is logged and an unknown key is ignored.
     */
    public void onSwitchSettingResult(boolean isSuccess, String key) {
        if (TextUtils.isEmpty(key)) {
            Logger.log("chatsetting", "error: *SettingLayoutViewGroup* " + "switchSettingCallBack key is null");
            return;
        }
        // Each handler resets its switch from the model whatever the outcome, so a failed request
        // also undoes the optimistic flip.
        switch (key) {
            case "top":
                onTopResult(isSuccess);
                break;
            case "push":
                onPushResult(isSuccess);
                break;
            case "favorite":
                onCollectResult(isSuccess);
                break;
        }
    }

    /**
     * Only a real quit closes the screen; the other successful outcome shows the same toast,
     * records a separate trace event and keeps the screen open.
     */
    public void onQuitResult(boolean isSuccess, boolean isQuit) {
        if (isSuccess) {
            ToastUtil.show(activity, R.string.ext_509);
            // finishWithResult(null) ends the screen with no result data.
            if (isQuit) {
                TraceUtil.trace("session_settings_quit");
                presenter.finishWithResult(null);
            } else {
                TraceUtil.trace("session_settings_cutdownuser");
            }
        } else {
            ToastUtil.show(activity, R.string.toast_66);
        }
    }

    public void updateClassifyName(String classifyName) {
        classifyItem.getSingleHolder().setContentText(classifyName);
    }

    /**
     * Shows a toast for either outcome and records a trace event only on success.
     */
    public void onClearHistoryResult(boolean isSuccess) {
        if (isSuccess) {
            ToastUtil.show(activity, R.string.ext_510);
            TraceUtil.trace("session_settings_clear");
        } else {
            ToastUtil.show(activity, R.string.ext_511);
        }
    }

    /**
     * Redraws every row from the current group; the robot and announcement updates also start
     * background loads whose results arrive later.
     */
    public void refresh() {
        updateGroupName();
        updateGroupAvatar();
        updateAddMemberVisibility();
        updateClassify();
        updateCollectSwitch();
        updateSetConcern();
        updateAdminSetting();
        updateTopSwitch();
        updatePushSwitch();
        updateLogoutVisibility();
        updateAnnouncement();
        updateRobotEntry();
        updateNewMemberHistory();
    }

    /**
     * Both the row and its tip are hidden for managers, so the setting is shown only to members of
     * a group that lets new members see history.
     */
    void updateNewMemberHistory() {
        if (isActivityFinishing()) {
            return;
        }

        int visibility = View.GONE;
        // A null group keeps the default GONE.
        if (null != presenter.getGroup() && presenter.getGroup().isNewMemberCanViewHistory() && !presenter.getGroup().isGroupManagerIsMe()) {
            visibility = View.VISIBLE;
        }
        newMemberHistoryLayout.setVisibility(visibility);
        newMemberHistoryTips.setVisibility(visibility);
    }

    /**
     * Shows the robot row for groupType 2 and then loads the count from the server.
     */
    void updateRobotEntry() {
        if (isActivityFinishing()) return;
        // Unlike most of the other update methods, this one reads the group without a null check.
        if (presenter.getGroup().groupType == 2) {
            activity.findViewById(R.id.ll_group_robot).setVisibility(View.VISIBLE);
            activity.findViewById(R.id.tv_group_robot_usage_tip).setVisibility(View.VISIBLE);
            TextView robotCountView = activity.findViewById(R.id.tv_group_robot_num);
            View arrow = activity.findViewById(R.id.iv_group_robot_arrow);
            // Draws the count held now before the request; on the first refresh that is -1, which
            // shows a blank count and no arrow.
            updateRobotCount(robotCountView, arrow);
            // A failed request is ignored, so the last known count and its display stay in place.
            NetworkClient.getInstance().execute(new CountAllGroupRobotRequest(presenter.getGroup().groupId, new Response.ResponseCallback<Integer>() {
                @Override
                protected void onFailure(NetworkException error) {
                }

                @Override
                protected void onSuccess(Integer data) {
                    // Saves the count in the field so onClick's permission check and later
                    // refreshes use it.
                    robotCount = data;
                    updateRobotCount(robotCountView, arrow);
                }
            }));
        } else {
            activity.findViewById(R.id.ll_group_robot).setVisibility(View.GONE);
            activity.findViewById(R.id.tv_group_robot_usage_tip).setVisibility(View.GONE);
        }
    }

    /**
     * Sets the empty state first, then replaces it with the cached announcement if one is found.
     */
    protected void updateAnnouncement() {
        if (isActivityFinishing()) {
            return;
        }

        boolean isGroupChat = presenter.getGroup() != null &&
                presenter.getGroup().groupType == 2;
        if (isGroupChat) {
            announcementLayout.setVisibility(View.VISIBLE);
            announcementTitle.setVisibility(View.GONE);
            announcementContent.setVisibility(View.GONE);
            // This empty text stays when the cache holds nothing or only a deleted announcement.
            announcementEmpty.setVisibility(View.VISIBLE);
            announcementEmpty.setText(R.string.no_announcement);

            // The cache is read on an io thread and the result is delivered on the main thread,
            // where the TextViews can be changed.
            Observable.create(new ObservableOnSubscribe<ChatBannerBean>() {
                @Override
                public void subscribe(ObservableEmitter<ChatBannerBean> subscriber) throws Exception {
                    //获取本地缓存的群公告
                    ChatBannerBean cachedTop = ChatTopCacheItem.getAnnouncement(presenter.getGroup().groupId);
                    // Emits nothing when there is no cached banner, so the subscriber never runs
                    // and the empty state stays.
                    if (cachedTop != null){
                        subscriber.onNext(cachedTop);
                    }
                    subscriber.onComplete();
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer() {
                @Override
                public void accept(Object chatBannerBean) throws Exception {
                    showBanner((ChatBannerBean) chatBannerBean);
                }

                // parseParam is called before the title and content are read, so both come from
                // the parsed data.
                public void showBanner(ChatBannerBean chatBannerBean) throws Exception {
                    // A deleted announcement is skipped, leaving the empty state.
                    if (!chatBannerBean.isDeleted()) {
                        chatBannerBean.parseParam();
                        announcementTitle.setVisibility(View.VISIBLE);
                        announcementContent.setVisibility(View.VISIBLE);
                        announcementEmpty.setVisibility(View.GONE);
                        announcementTitle.setText(
                                chatBannerBean.getTitle());
                        announcementContent.setText(
                                chatBannerBean.getContent());
                    }
                }
            });
        } else {
            announcementLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Returns early when there is no presenter or group; unlike most update methods it does not
     * check whether the activity is finishing.
     */
    public void updateGroupName() {
        if (null == presenter || null == presenter.getGroup()) return;
        groupNameView.setText(presenter.getGroup().groupName);
        // The arrow shows only when renaming is allowed, matching the click check in
        // canEditGroupName.
        groupNameArrow.setVisibility(presenter.getGroup().isCanEditGroupName() ? View.VISIBLE : View.GONE);
        // Link-space and business groups get a badge with their text and background; an external
        // group only makes the badge visible and keeps the text and background from the layout.
        if (presenter.getGroup().isLinkSpaceGroup() || presenter.getGroup().isBusinessGroup()) {
            this.groupIconView.setVisibility(View.VISIBLE);
            this.groupIconView.setText(R.string.ext_588_2);
            this.groupIconView.setBackgroundResource(R.drawable.bg_linkspace_group_icon);
        } else if (presenter.getGroup().isExtGroup()) {
            // Text and background are not reset here, so this branch shows the layout's defaults.
            this.groupIconView.setVisibility(View.VISIBLE);
        } else {
            this.groupIconView.setVisibility(View.GONE);
        }

        // The name row exists only for groupType 2, so for a one-to-one chat the profile jump in
        // onClick cannot be reached from this row.
        groupNameLayout.setVisibility(presenter.getGroup().groupType == 2 ? View.VISIBLE : View.GONE);
    }

    /**
     * Draws the avatar from group.headerUrl, which the avatar click flows change before calling
     * this or the next refresh.
     */
    private void updateGroupAvatar() {
        if (null == presenter || null == presenter.getGroup()) return;
        Group group = presenter.getGroup();
        groupAvatarArrow.setVisibility(group.isCanEditGroupName() ? View.VISIBLE : View.GONE);
        // The stored header URL is passed through Group.getAdjustedAvatarUrl together with the
        // group type and tag before loading.
        String avatarPath = Group.getAdjustedAvatarUrl(group.headerUrl, group.groupType, group.tag);
        ImageLoader.loadImage(activity, avatarPath, groupAvatarView);
        groupAvatarLayout.setVisibility(presenter.getGroup().groupType == 2 ? View.VISIBLE : View.GONE);
    }

    /**
     * Maps robotCount to text and arrow in three cases: below zero shows nothing, zero shows a
     * message that depends on the user's role, and above zero shows the count.
     */
    private void updateRobotCount(TextView robotCountView, View arrow) {
        // Any negative count is treated as not yet loaded, clearing the text and hiding the arrow.
        if (robotCount < 0) {
            robotCountView.setText("");
            arrow.setVisibility(View.GONE);
            return;
        } else if (robotCount == 0) {
            // At zero only a manager sees the arrow, since only a manager can go on from the row;
            // both branches return before the shared arrow line below.
            robotCountView.setText(presenter.getGroup().isGroupManagerIsMe() ? R.string.group_robot_not_created :
                    R.string.group_robot_manager_havent_created);
            arrow.setVisibility(presenter.getGroup().isGroupManagerIsMe() ? View.VISIBLE : View.GONE);
            return;
        } else {
            // Example: a count of 3 puts 3 into the formatted robots string, and the line after
            // this shows the arrow.
            robotCountView.setText(activity.getString(R.string.group_robot_number_of_robots, robotCount));
        }
        arrow.setVisibility(View.VISIBLE);
    }

    /**
     * The admin row is shown only to managers of a groupType 2 group.
     */
    private void updateAdminSetting() {
        if (isActivityFinishing()) {
            return;
        }

        adminSettingLayout.setVisibility(presenter.getGroup() != null
                && presenter.getGroup().groupType == 2
                && presenter.getGroup().isGroupManagerIsMe() ?
                View.VISIBLE : View.GONE);
    }

    /**
     * Three gates in order: the team setting switched on, a one-to-one chat, and not an external
     * group; failing any of them hides the row.
     */
    public void updateSetConcern() {
        if (isActivityFinishing()) return;

        // Checked before the group, so turning off the team setting hides the row for every chat.
        if (!TeamSettings.isSpecialAttention()) {
            setConcernLayout.setVisibility(View.GONE);
            return;
        }

        Group group = presenter.getGroup();
        // The same conditions are checked again in onClick before any request is made.
        if (group == null || group.groupType != 1 || group.isExtGroup()) {
            setConcernLayout.setVisibility(View.GONE);
            return;
        }

        setConcernLayout.setVisibility(View.VISIBLE);
        // The checked state comes from ConcernApi's cached concern state for the other person; a
        // null target id is passed on to it as is.
        setConcernSwitch.setChecked(ConcernApi.isConcernedByType(getChatTargetId(group)));
    }

    /**
     * One switch serves both chat types; only its label changes, chosen by groupType.
     */
    private void updateTopSwitch() {
        if (isActivityFinishing()) {
            return;
        }

        if (presenter != null && presenter.getGroup() != null) {
            // groupType 2 uses the group label, and any other type uses the single-chat label.
            topLabel.setText(presenter.getGroup().groupType == 2 ? R.string.chat_setting_session_top : R.string.chat_setting_session_top_single);
            boolean isTop = presenter.getGroup().isTop();
            topSwitch.setChecked(isTop);
        }
    }

    /**
     * Order matters: the network-group check comes second, so it hides logout even for groupType
     * 2.
     */
    private void updateLogoutVisibility() {
        if (isActivityFinishing()) {
            return;
        }
        if (null != presenter.getGroup() && presenter.getGroup().groupType == 2) {
            logoutView.setVisibility(View.VISIBLE);
        } else {
            logoutView.setVisibility(View.GONE);
        }
        // A null group never reaches this branch, so it keeps the result of the first check.
        if (null != presenter.getGroup() && presenter.getGroup().isNetworkGroup()) {
            logoutView.setVisibility(View.GONE);
        }
    }

    /**
     * The switch is shown checked when isEnablePush() is false; onPushResult uses the same
     * inversion.
     */
    private void updatePushSwitch() {
        if (isActivityFinishing()) {
            return;
        }

        // Reads the group without a null check.
        boolean isPushOpen = !presenter.getGroup().isEnablePush();
        pushSwitch.setChecked(isPushOpen);
    }

    /**
     * The favorite switch is shown only for groupType 2 and mirrors isCollected().
     */
    private void updateCollectSwitch() {
        if (isActivityFinishing()) {
            return;
        }

        if (presenter.getGroup() != null && presenter.getGroup().groupType == 2) {
            collectLayout.setVisibility(View.VISIBLE);
            collectSwitch.setChecked(presenter.getGroup().isCollected());
        } else {
            collectLayout.setVisibility(View.GONE);
        }
    }

    /**
     * For other group types the row's visibility is left as it was.
     */
    private void updateClassify() {
        if (isActivityFinishing()) {
            return;
        }

        String classifyName;
        if (presenter.getGroup() != null && presenter.getGroup().groupType == 2) {
            classifyItem.setVisibility(View.VISIBLE);
            GroupClassifyEntity entity = presenter.getGroupClassify();
            // A null classification shows the "no classify" string instead of a name.
            classifyName = entity == null ? activity.getString(R.string.no_classify) : entity.name;
            classifyItem.getSingleHolder().setContentText(classifyName);
        }
    }

    /**
     * Controls the QR-code row: shown in a groupType 2 group to managers, or to anyone when adding
     * members is not limited to managers.
     */
    private void updateAddMemberVisibility() {
        if (isActivityFinishing()) {
            return;
        }

        if (null != presenter.getGroup() && presenter.getGroup().groupType == 2
                && (presenter.getGroup().isGroupManagerIsMe() || !presenter.getGroup().isOnlyManagerCanAddMember())) {
            // Example: a non-manager in a group limited to managers adding members gets GONE.
            groupQrCodeLayout.setVisibility(View.VISIBLE);
        } else {
            groupQrCodeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * A null activity counts as not finishing, so the updates still run.
     */
    private boolean isActivityFinishing() {
        return activity != null && activity.isFinishing();
    }

    /**
     * Null-safe version of the edit check, used by the name click.
     */
    private boolean canEditGroupName() {
        return null != presenter.getGroup() && presenter.getGroup().isCanEditGroupName();
    }

    /**
     * groupType 1 is treated as a one-to-one chat throughout this class.
     */
    private boolean isSingleChat() {
        return null != presenter.getGroup() && presenter.getGroup().groupType == 1;
    }

    /**
     * The number is the person id resolved in onClick: the group id for a fake chat, or the only
     * participant id.
     */
    private void openSingleChat(String number) {
        com.melvenix.android.util.ActivityNavigator.openPersonInfoTracked(activity, number);
    }

    /**
     * Resets the switch from the model before the toast, so a failed request leaves it showing the
     * stored state.
     */
    private void onCollectResult(boolean isSuccess) {
        // On success the toast and the traced value both follow the model's new state, not the
        // switch position.
        collectSwitch.setChecked(presenter.getGroup().isCollected());
        if (isSuccess) {
            String result;
            if (presenter.getGroup().isCollected()) {
                ToastUtil.show(activity, R.string.setting_succ);
                // The trace value is one of two fixed labels picked by the new collected state.
                result = "已开启";
            } else {
                ToastUtil.show(activity, R.string.toast_65);
                result = "已关闭";
            }
            TraceUtil.traceEvent("session_settings_favorite", result);
        } else {
            ToastUtil.show(activity, R.string.toast_66);
        }
    }

    /**
     * Every branch also writes a log line with the toast text, so the push flow can be followed in
     * the logs.
     */
    private void onPushResult(boolean isSuccess) {
        Logger.log("chatsetting", "pro: *SettingLayoutViewGroup* " + "switchPushCallBack isSuccess:" + isSuccess);
        // Inverted like updatePushSwitch, so the switch reads the model the same way after a
        // change as on refresh.
        pushSwitch.setChecked(!presenter.getGroup().isEnablePush());
        if (isSuccess) {
            String result;
            if (presenter.getGroup().isEnablePush()) {
                result = "已开启";
                Logger.log("chatsetting", "pro: *SettingLayoutViewGroup* " + "switchPushCallBack " + activity.getString(R.string.ext_512));
                ToastUtil.show(activity, R.string.ext_512);
            } else {
                result = "已关闭";
                Logger.log("chatsetting", "pro: *SettingLayoutViewGroup* " + "switchPushCallBack " + activity.getString(R.string.ext_513));
                ToastUtil.show(activity, R.string.ext_513);
            }
            TraceUtil.traceEvent("session_settings_alert", result);
        } else {
            Logger.log("chatsetting", "pro: *SettingLayoutViewGroup* " + "switchPushCallBack " + activity.getString(R.string.ext_514));
            ToastUtil.show(activity, R.string.ext_514);
        }
    }

    /**
     * The switch is reset from isTop() first; on success the toast names the new state.
     */
    private void onTopResult(boolean isSuccess) {
        // After a failure this puts the switch back to the stored value.
        topSwitch.setChecked(presenter.getGroup().isTop());
        if (isSuccess) {
            int msgRes = presenter.getGroup().isTop() ? R.string.chat_setting_session_top_tip : R.string.chat_setting_session_untop_tip;
            ToastUtil.show(activity, msgRes);
        } else {
            ToastUtil.show(activity, R.string.toast_66);
        }
    }

    /**
     * Returns null for every groupType other than 1, and callers treat a null or empty id as
     * having no target.
     */
    private String getChatTargetId(Group group) {
        String targetId = null;
        if (group.groupType == 1) {
            if (group.isFake) {
                targetId = group.groupId;
            } else {
                try {
                    // Any failure, such as a null or empty participant list, is caught and leaves
                    // the id null.
                    targetId = group.paticipantIds.get(0);
                } catch (Exception e) {
                }
            }
        }
        return targetId;
    }

    /**
     * Ends one add or remove request on the special-attention switch and re-enables it in both
     * outcomes.
     */
    class SpecialAttentionCallback extends Response.ResponseCallback<String> {

        SwitchCompat toggleSwitch;
        boolean isAdd;

        public SpecialAttentionCallback(SwitchCompat toggleSwitch, boolean isAdd) {
            this.toggleSwitch = toggleSwitch;
            this.isAdd = isAdd;
        }

        /**
         * toggle() flips the switch back because the user's tap had already flipped it before the
         * request.
         */
        @Override
        protected void onFailure(NetworkException error) {
            toggleSwitch.setEnabled(true);
            // Example: a failed remove turns the switch on again, matching the unchanged server
            // state.
            toggleSwitch.toggle();
            Toast.makeText(MelvenixApplication.getContext(),
                    error.getErrorMessage(), Toast.LENGTH_SHORT).show();
        }

        /**
         * The switch keeps the user's choice, and the message depends on whether this was an add
         * or a remove.
         */
        @Override
        protected void onSuccess(String data) {
            toggleSwitch.setEnabled(true);
            Toast.makeText(activity,
                    activity.getString(isAdd ? R.string.special_attention_added : R.string.special_attention_canceled),
                    Toast.LENGTH_SHORT).show();
        }
    }
}
