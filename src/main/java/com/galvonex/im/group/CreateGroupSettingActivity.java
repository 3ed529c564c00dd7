/*
 * Lets the user configure a new group before it is created: it reads the chosen member ids and a
 * suggested name from the launching intent, and returns the members, name, category, two switch
 * states and an optional uploaded avatar id to the caller as a result. Member edits come back
 * through onActivityResult. They rewrite selectedPersonIds and call loadParticipants, which reads
 * persons off the UI thread and then rebuilds the grid and the avatar on the UI thread. The avatar
 * is either a file the user picked (avatarFile) or a circle composed from up to four member
 * photos. When a picked file is present, finishing first uploads a compressed copy and adds its
 * file id to the result.
 */
package com.galvonex.im.group;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.melvenix.android.dao.PersonCache;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.image.ImageCompressor;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ActivityNavigator;
import com.melvenix.android.util.LoadingDialogManager;
import com.melvenix.android.util.ObjectHolder;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.ChatSettingGroupNameModifyActivity;
import com.galvonex.MixedConfig;
import com.galvonex.contact.domain.PersonContactUIInfo;
import com.dornemex.eas.eclite.ui.PersonContactsSelectActivity;
import com.galvonex.domain.GroupClassifyEntity;
import com.galvonex.group.look.CreateGroupViewMemberActivity;
import com.galvonex.group.remove.RemoveGroupMemberActivity;
import com.galvonex.im.group.setting.ui.SimpleGridView;
import com.galvonex.imsdk.util.ImThreadPool;
import com.galvonex.mixcloud.MixCloudManager;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.SendShareLocalFileRequest;
import com.galvonex.ui.activity.GroupClassifyActivity;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.utils.StatusBarStyler;
import com.galvonex.utils.StorageUtil;
import com.galvonex.utils.dialog.DialogFactory;
import com.galvonex.utils.dialog.MyDialogBase;
import com.galvonex.utils.helper.ActionSheetHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import transformations.CenterCropTransformation;
import transformations.CropCircleTransformation;

/**
 * 新建一个群，完成配置群基本信息的页面UI编排。
 *
 */
public class CreateGroupSettingActivity extends SwipeBackActivity {

    /**
     * Builds the launch intent; onCreate reads back the "personIds" and "expectedGroupName"
     * extras. The current user does not belong in personIds, because loadParticipants always adds
     * them itself and the count adds one for them.
     */
    public static Intent newIntent(Context context, ArrayList<String> personIds, String newGroupName) {
        Intent intent = new Intent(context, CreateGroupSettingActivity.class);
        intent.putStringArrayListExtra("personIds", personIds);
        intent.putExtra("expectedGroupName", newGroupName);
        return intent;
    }

    /**
     * 人员组
     */
    private List<PersonDetail> persons;

    /**
     * 人员网格
     */
    private SimpleGridView participantGrid;

    /**
     * 人员总数
     */
    private TextView participantCountView;

    /**
     * Overlay whose alpha is animated to flash the name row when the user tries to finish without
     * a group name.
     */
    private View groupNameBlinkMask;
    private ImageView avatarView;
    /**
     * previousAvatar and currentAvatar form a pair that updateAvatar alternates between: each new
     * composition is drawn into previousAvatar, so the bitmap currently shown in avatarView is not
     * drawn over.
     */
    private Bitmap previousAvatar;
    private Bitmap currentAvatar;
    /**
     * Edge length in pixels of the square composed avatar; onCreate replaces the 96 with a
     * dimension resource before any avatar is built.
     */
    private int avatarSize = 96;
    /**
     * Placeholder drawn in every avatar quadrant until that member's photo arrives.
     */
    private Bitmap defaultAvatarBitmap;
    private CommonListItem groupClassItem;
    /**
     * Shows the avatar source sheet, receives activity results from onActivityResult and reports
     * the chosen file through its OnFileSelectedListener.
     */
    private ActionSheetHelper avatarHelper;
    private TextView groupNameView;
    private SwitchCompat onlyManagerAtAllSwitch;
    private SwitchCompat newViewHistorySwitch;

    /**
     * Null means no category is chosen; in that case the result carries no "groupClassifyId".
     */
    private GroupClassifyEntity groupClassify;
    /**
     * Ids of the chosen members, not counting the current user; this list is returned to the
     * caller and handed to the add, remove and view-member screens.
     */
    private ArrayList<String> selectedPersonIds;
    /**
     * A null or empty name blocks onClickCompleteCreate.
     */
    private String groupName;
    /**
     * Avatar file picked by the user; while it is null the avatar is composed from member photos.
     */
    @Nullable
    private File avatarFile;

    /**
     * 将（0，1，2，3）列表聚合成一个合适的群头像
     *
     * @param avatars 头像列表
     * @return 合成后的群头像
     */
    private Bitmap composeGridAvatar(Bitmap[] avatars, @Nullable Bitmap recycleBitmap) {
        // With no bitmap to reuse, a fresh ARGB square of avatarSize is allocated; otherwise the
        // given bitmap is painted over in place and returned.
        if (null == recycleBitmap) {
            recycleBitmap = Bitmap.createBitmap(avatarSize, avatarSize, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(recycleBitmap);
        Path path = new Path();
        // 铺好路径，就可以实现对图形裁剪
        path.addOval(0, 0, avatarSize, avatarSize, Path.Direction.CW);
        canvas.clipPath(path);
        // 先把背景白色画好
        canvas.drawColor(Color.WHITE);
        // Each bitmap is scaled into one quadrant: index 0 top-left, 1 top-right, 2 bottom-left, 3
        // bottom-right. With avatarSize 96, index 3 fills (48,48)-(96,96). Indices above 3 get no
        // rect and are skipped. With three bitmaps the bottom-right quadrant stays white.
        for (int i = 0; i < avatars.length; i++) {
            Rect rect = null;
            switch (i) {
                case 0:
                    rect = new Rect(0, 0, avatarSize / 2, avatarSize / 2);
                    break;
                case 1:
                    rect = new Rect(avatarSize / 2, 0, avatarSize, avatarSize / 2);
                    break;
                case 2:
                    rect = new Rect(0, avatarSize / 2, avatarSize / 2, avatarSize);
                    break;
                case 3:
                    rect = new Rect(avatarSize / 2, avatarSize / 2, avatarSize, avatarSize);
                    break;
                default:
            }
            if (null != rect) {
                // A null source rect scales the whole bitmap into the quadrant.
                canvas.drawBitmap(avatars[i], null, rect, null);
            }
        }
        return recycleBitmap;
    }

    /**
     * Opens the contact picker with the current selection as its whitelist. Its OK result, request
     * code 3, replaces selectedPersonIds entirely in onActivityResult.
     */
    private void openPersonSelect() {
        Bundle newBundle = new Bundle();
        PersonContactUIInfo info = new PersonContactUIInfo();
        info.setShowOrganizationView(true);
        info.setShowGroupView(true);
        // The current user is hidden because loadParticipants always adds them.
        info.setShowMe(false);
        info.setBottomBtnText(getString(R.string.personcontactselect_btnText_confirm));
        // 支持选择扩展用户
        info.setShowExtraFriendView(true);
        // 白名单
        info.setWhitePersonIds(selectedPersonIds);
        newBundle.putSerializable("intent_personcontact_select_personcontactuiinfo", info);
        Intent newIntent = new Intent(this, PersonContactsSelectActivity.class);
        newIntent.putExtra("intent_extra_extfriend", true);
        newIntent.putExtra("is_show_ext_recent_list", true);
        newIntent.putExtras(newBundle);
        startActivityForResult(newIntent, 3);
    }

    /**
     * 成员网格的适配器。
     */
    private class ParticipantAdapter implements SimpleGridView.GridAdapter {
        @Override
        public int getCount() {
            // persons stays null until the first loadParticipants callback runs, so the grid is
            // empty until then.
            return null == persons ? 0 : persons.size();
        }

        @Override
        public View getItemView(int position, ViewGroup parent) {
            // A new tile is inflated on every call; no views are recycled.
            View itemView = LayoutInflater.from(CreateGroupSettingActivity.this)
                    .inflate(R.layout.group_detail_participants_item, participantGrid, false);

            ImageView imageView1 = itemView.findViewById(R.id.image);
            final PersonDetail participant = persons.get(position);
            if (null == participant) {
                return itemView;
            }
            // An external person still at status 0 is switched to 1 on the PersonDetail object
            // held in persons itself.
            if (participant.status == 0) {
                if (participant.isExtPerson()) {
                    participant.status = 1;
                }
            }
            String participantId = participant.id;
            // "+add" and "-del" are the placeholder entries that loadParticipants appends; they
            // show action icons instead of a photo.
            if ("+add".equals(participantId)) {
                // 添加群成员
                imageView1.setImageResource(R.drawable.detail_icon_more);
            } else if ("-del".equals(participantId)) {
                // 删除群成员
                imageView1.setImageResource(R.drawable.detail_icon_minus);
            } else {
                // 加载成员头像
                String photoUrl = ImageLoader.getResizedUrl(participant.photoUrl, 180);
                ImageLoader.displayImage(CreateGroupSettingActivity.this, photoUrl, imageView1);
            }
            // 点击操作
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    switch (participant.id) {
                        case "+add":
                            // 添加群成员
                            openPersonSelect();
                            break;
                        case "-del":
                            // 删除群成员
                            Intent intent = RemoveGroupMemberActivity.newIntent(
                                    view.getContext(), selectedPersonIds);
                            // Request code 4; the removal screen returns the ids to drop as
                            // "personIds".
                            startActivityForResult(intent, 4);
                            break;
                        default:
                            // 打开查看好友界面
                            ActivityNavigator.openPersonInfoLinked(CreateGroupSettingActivity.this, participant, false);
                    }
                }
            });
            return itemView;
        }
    }

    /**
     * 更新群头像
     *
     * @param avatars 头像列表（群头像的前四张）
     */
    private void updateAvatar(Bitmap[] avatars) {
        // The composition is drawn into previousAvatar. Trace: call 1 allocates A and shows it;
        // call 2 allocates B and makes A the previous bitmap; call 3 redraws A while B is on
        // screen, and so on.
        Bitmap avatar = composeGridAvatar(avatars, previousAvatar);
        avatarView.setImageBitmap(avatar);
        // On the first call there is nothing to keep yet, so previousAvatar stays null and the
        // next call allocates a second bitmap.
        if (null != currentAvatar) {
            previousAvatar = currentAvatar;
        }
        currentAvatar = avatar;
    }

    private void loadParticipants() {
        // The count includes the current user, so four selected ids display 5.
        participantCountView.setText(String.valueOf(selectedPersonIds.size() + 1));
        // The cache lookup runs on the database pool; persons and the views are only touched in
        // the runOnUiThread block below.
        ImThreadPool.getDbPool().execute(new Runnable() {
            @Override
            public void run() {
                List<PersonDetail> localPersons = PersonCache.getInstance().getPersonsByIds(selectedPersonIds);
                if (null == localPersons) {
                    localPersons = new ArrayList<>();
                }
                final List<PersonDetail> newPersons = new ArrayList<>();
                // 永远添加自己
                PersonDetail me = Me.get().getMe();
                newPersons.add(me);
                // Only the first 11 cached persons are shown. With the current user and the two
                // action tiles, that makes at most 14 tiles, two full rows of the seven-column
                // grid.
                int n = Math.min(11, localPersons.size());
                newPersons.addAll(localPersons.subList(0, n));
                // 添加占位图
                PersonDetail personAdd = new PersonDetail();
                personAdd.id = "+add";
                PersonDetail personDel = new PersonDetail();
                personDel.id = "-del";
                newPersons.add(personAdd);
                newPersons.add(personDel);
                CreateGroupSettingActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        persons = newPersons;
                        participantGrid.setAdapter(new ParticipantAdapter());
                        // The avatar is rebuilt because the members that feed the composed avatar
                        // may have changed; a custom avatarFile is simply reloaded.
                        refreshAvatar();
                    }
                });
            }
        });
    }

    private void refreshGroupName() {
        // A null or empty name shows the "unset" placeholder instead.
        groupNameView.setText(TextUtils.isEmpty(groupName) ? getString(R.string.group_name_unset) : groupName);
    }

    private void refreshGroupClass() {
        // A missing category reuses the same "unset" placeholder text.
        groupClassItem.getSingleHolder().setRightText(
                null == groupClassify ? getString(R.string.group_name_unset) : groupClassify.name);
    }

    /**
     * 优先使用外部自定义群头像，若没有外部自定义群头像，则使用默认公式合成群头像。
     */
    private void refreshAvatar() {
        if (null == avatarFile) {
            buildAvatarFromMembers();
        } else {
            // The custom file is cropped to a centred square and then to a circle, matching the
            // shape of the composed avatar.
            Glide.with(this)
                    .load(avatarFile)
                    .transform(new CenterCropTransformation(this), new CropCircleTransformation(this))
                    .into(avatarView);
        }
    }

    /**
     * 使用群成员头像自动合成群头像。
     */
    private void buildAvatarFromMembers() {
        final List<PersonDetail> needLoadList = new ArrayList<>();
        // persons includes the two action tiles, so subtracting 2 counts the real people,
        // including the current user. With the user plus one member (2 people), needLoadList stays
        // empty and the avatar is a plain white circle. With the user plus five members, min(4, 6)
        // takes the user and the first three members.
        if (null != persons && (persons.size() - /* 减去 占位图 */2) >= 3) {
            // 群头像至少需要三张图合成，4个网格，最多4张图片
            for (int i = 0; i < Math.min(4, persons.size() - 2); i++) {
                if (null != persons.get(i)) {
                    needLoadList.add(persons.get(i));
                }
            }
        }
        // Every cell starts with the default image, so the avatar is complete before any photo
        // loads.
        final Bitmap[] avatars = new Bitmap[needLoadList.size()];
        Arrays.fill(avatars, defaultAvatarBitmap);
        // 先用默认头像更新网格
        updateAvatar(avatars);
        // Photos load asynchronously. Each one writes only its own slot and then recomposes the
        // whole avatar, so the order in which they arrive does not matter.
        for (int i = 0; i < needLoadList.size(); i++) {
            final int avatarIndex = i;
            String url = ImageLoader.getResizedUrl(needLoadList.get(avatarIndex).getPhotoUrl(), 180);
            Glide.with(CreateGroupSettingActivity.this)
                    .asBitmap()
                    .load(url)
                    .centerCrop()
                    .into(new SimpleTarget<Bitmap>(avatarSize / 2, avatarSize / 2) {
                        @Override
                        public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> animation) {
                            avatars[avatarIndex] = bitmap;
                            updateAvatar(avatars);
                        }
                    });
        }
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBar.setTopTitle(R.string.group_create_setting);
        // The right title button is hidden.
        titleBar.setRightBtnStatus(View.INVISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every OK result is passed to avatarHelper with its request code before the codes below
        // are checked.
        if (Activity.RESULT_OK == resultCode) {
            avatarHelper.handleActivityResult(requestCode, data);
        }
        if (requestCode == 1
                && resultCode == RESULT_OK
                && null != data) {
            // 更新群名
            groupName = data.getStringExtra("groupname");
            refreshGroupName();
        } else if (requestCode == 2
                && resultCode == RESULT_OK
                && null != data) {
            // 更新群分类
            groupClassify = (GroupClassifyEntity) data.getSerializableExtra("classify");
            refreshGroupClass();
        } else if (requestCode == 3 // 添加群成员
                && resultCode == Activity.RESULT_OK) {
            // The picker hands its selection over through the ObjectHolder singleton, not the
            // intent, and the holder is cleared after reading. Null persons and empty ids are
            // skipped.
            List<PersonDetail> personDetails = (List<PersonDetail>) ObjectHolder.getInstance().getObject();
            ObjectHolder.getInstance().clear();
            selectedPersonIds.clear();
            if (null != personDetails) {
                for (PersonDetail p_ : personDetails) {
                    if (null != p_ && !TextUtils.isEmpty(p_.id)) {
                        selectedPersonIds.add(p_.id);
                    }
                }
            }
        } else if (requestCode == 4// 删除群成员
                && resultCode == RESULT_OK
                && null != data) {
            List<String> removeIds = data.getStringArrayListExtra("personIds");
            if (null == removeIds) {
                return;
            }
            // At least two selected ids must remain, which is three members with the current user.
            // Example: 4 selected and 3 to remove leaves 1, so a toast is shown and nothing is
            // removed; removing 2 leaves 2 and proceeds.
            if (selectedPersonIds.size() - removeIds.size() < 2) {
                Toast.makeText(this, R.string.group_chat_cannot_less_3, Toast.LENGTH_SHORT).show();
                return;
            }
            for (String itemId : removeIds) {
                // remove(Object) drops the first matching entry for each id.
                selectedPersonIds.remove(itemId);
            }
        } else {
            return;
        }
        // Reached for OK results of request codes 1 to 4, unless the code-4 branch returned early;
        // the grid and avatar are rebuilt from selectedPersonIds.
        loadParticipants();
    }

    /**
     * Requires a group name. It then returns members, name, optional category, switch states and
     * resultType 3, with "customHeaderId" added only after a successful avatar upload.
     */
    public void onClickCompleteCreate(View button) {
        if (TextUtils.isEmpty(groupName)) {
            // 请设置群名称！
            DialogFactory.showTipDialog(this,
                    getString(R.string.please_set_group_name),
                    getString(R.string.i_know_im),
                    new MyDialogBase.DialogConfirmListener() {
                        @Override
                        public void onClick(View view) {
                            // The flash starts 350 ms after the tip is confirmed. It animates
                            // alpha 0 to 1 to 0 and, with a repeat count of 2, runs three times at
                            // 500 ms each, about 1.5 s in all.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ObjectAnimator animator = ObjectAnimator.ofFloat(groupNameBlinkMask, "alpha", 0f, 1f, 0f);
                                    animator.setRepeatCount(2);
                                    animator.setDuration(500);
                                    animator.start();
                                }
                            }, 350L);
                        }
                    });
            return;
        }
        // 上传群头像（群头像存在则上传）
        if (null != avatarFile) {
            // Upload host for the "gavatar" business type, which the request below also sets as
            // its biz type.
            String gavatarDownloadServer = MixCloudManager.getInstance().getDownloadHost(MixedConfig.isMixed(), "gavatar");
            // The compressed copy's path is uploaded, not the picked file itself.
            String filePath = ImageCompressor.compress(avatarFile.getAbsolutePath(), 300);
            SendShareLocalFileRequest request = new SendShareLocalFileRequest(
                    new Response.ResponseCallback<List<KdFileInfo>>() {
                        @Override
                        protected void onFail(NetworkException e) {
                            // On failure the loading dialog closes and the error is toasted; the
                            // screen stays open, so finishing can be tried again.
                            LoadingDialogManager.getInstance().dismissLoading();
                            Toast.makeText(CreateGroupSettingActivity.this, e.getErrorMessage(), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        protected void onSuccess(List<KdFileInfo> kdFileInfos) {
                            LoadingDialogManager.getInstance().dismissLoading();
                            try {
                                // After the upload, the picked file is renamed to a random name in
                                // the cache directory; any exception is only printed and does not
                                // stop the result from being sent.
                                File rename = new File(StorageUtil.getFileCacheDir(), UUID.randomUUID().toString());
                                avatarFile.renameTo(rename);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            Intent intent = new Intent();
                            intent.putStringArrayListExtra("personIds", selectedPersonIds);
                            intent.putExtra("groupName", groupName);
                            if (null != groupClassify) {
                                intent.putExtra("groupClassifyId", groupClassify.id);
                            }
                            // Only the first uploaded file's id is used; an empty or null list
                            // leaves "customHeaderId" out.
                            if (null != kdFileInfos && kdFileInfos.size() > 0) {
                                KdFileInfo kdFileInfo = kdFileInfos.get(0);
                                if (null != kdFileInfo) {
                                    intent.putExtra("customHeaderId", kdFileInfo.getFileId());
                                }
                            }
                            intent.putExtra("onlyManagerAtAll", onlyManagerAtAllSwitch.isChecked());
                            intent.putExtra("allowNewMemberViewHistory", newViewHistorySwitch.isChecked());
                            intent.putExtra("resultType", 3);
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        }
                    }, gavatarDownloadServer);

            request.setFilePaths(Collections.singletonList(filePath));
            request.setBizType("gavatar");
            // The loading dialog is shown before the request is enqueued, and both callbacks
            // dismiss it.
            LoadingDialogManager.getInstance().showLoading(this, null, true, true);
            NetworkClient.getInstance().enqueue(request);
        } else {
            // Without a custom avatar, the result is set at once with the same extras minus
            // "customHeaderId".
            Intent intent = new Intent();
            intent.putStringArrayListExtra("personIds", selectedPersonIds);
            intent.putExtra("groupName", groupName);
            if (null != groupClassify) {
                intent.putExtra("groupClassifyId", groupClassify.id);
            }
            intent.putExtra("onlyManagerAtAll", onlyManagerAtAllSwitch.isChecked());
            intent.putExtra("allowNewMemberViewHistory", newViewHistorySwitch.isChecked());
            // the callers create the group for result type 3 (and open it)
            intent.putExtra("resultType", 3);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    /**
     * When a custom avatar exists, the sheet gets an extra "restore default" entry that clears
     * avatarFile and recomposes the avatar from members.
     */
    public void onClickGroupAvatar(View view) {
        if (null != avatarFile) {
            avatarHelper.showSelectDialog(getString(R.string.restore_default_group_avatar), new Runnable() {
                @Override
                public void run() {
                    avatarFile = null;
                    refreshAvatar();
                }
            });
        } else {
            avatarHelper.showSelectDialog(null, null);
        }
        // The listener is registered again on every click; a chosen file replaces avatarFile and
        // is shown through refreshAvatar.
        avatarHelper.setOnFileSelectedListener(new ActionSheetHelper.OnFileSelectedListener() {
            @Override
            public void onFileSelected(File file) {
                avatarFile = file;
                refreshAvatar();
            }
        });
    }

    /**
     * Request code 2; the chosen category comes back as the "classify" extra.
     */
    public void onClickGroupClass(View view) {
        // 点击进入群分类选择界面
        GroupClassifyActivity.startForResult(this, groupClassify, null, true, 2);
    }

    /**
     * Request code 1; the current name is passed in and the edited one comes back as "groupname".
     */
    public void onClickGroupName(View view) {
        Intent newIntent = new Intent(this, ChatSettingGroupNameModifyActivity.class);
        newIntent.putExtra("groupname", groupName);
        startActivityForResult(newIntent, 1);
    }

    /**
     * Tapping the row toggles the switch; switch states are only read when the result is built.
     */
    public void onClickLineOnlyAtAll(View view) {
        onlyManagerAtAllSwitch.toggle();
    }

    public void onClickLineViewHistory(View view) {
        newViewHistorySwitch.toggle();
    }

    /**
     * 加载XML布局并初始化群设置界面。
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_group);
        // 设置状态栏目
        StatusBarStyler styler = new StatusBarStyler();
        styler.setStatusBarVisibility(1);
        styler.setStatusBarColor(Color.TRANSPARENT);
        styler.setDarkIcon(true);
        styler.apply(this);
        initActionBar(this);
        // 针对“群成员”布局文字
        TextView groupMember = findViewById(R.id.tv_group_members);
        groupMember.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // 成员数量与群名称
        participantCountView = findViewById(R.id.group_participant_count);
        groupNameView = findViewById(R.id.tv_group_name);
        // The caller's suggested name may be null, which shows the placeholder and blocks
        // finishing until a name is set.
        groupName = getIntent().getStringExtra("expectedGroupName");
        // 获取相关的view实例化
        groupClassItem = findViewById(R.id.line_group_class);
        participantGrid = findViewById(R.id.simple_grid_participants);
        onlyManagerAtAllSwitch = findViewById(R.id.switch_only_manager_at);
        newViewHistorySwitch = findViewById(R.id.switch_new_view_history);
        groupNameBlinkMask = findViewById(R.id.group_name_blink_mask);
        avatarView = findViewById(R.id.iv_group_avatar);
        // Seven columns, so the at most 14 tiles fit in two rows.
        participantGrid.setNumColumns(7 /* 默认显示七栏数据 */);
        // Opens the member viewer with the ids only; no result is expected back.
        findViewById(R.id.group_participant_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转到查看群成员界面
                Intent intent = CreateGroupViewMemberActivity.newIntent(v.getContext(), selectedPersonIds);
                startActivity(intent);
            }
        });
        findViewById(R.id.ll_group_avatar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickGroupAvatar(v);
            }
        });
        // A missing extra becomes an empty list, so the member count shows 1.
        selectedPersonIds = getIntent().getStringArrayListExtra("personIds");
        if (null == selectedPersonIds) {
            selectedPersonIds = new ArrayList<>();
        }
        // defaultAvatarBitmap and avatarSize are set before loadParticipants, because its UI
        // callback builds the avatar from both.
        defaultAvatarBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.common_img_people);
        avatarSize = getResources().getDimensionPixelSize(R.dimen.group_setting_group_avatar_dimen);
        avatarHelper = new ActionSheetHelper(this);
        loadParticipants();
        // The name and category labels are set here directly, without waiting for the member load.
        refreshGroupName();
        refreshGroupClass();
    }
}
