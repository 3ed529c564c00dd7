package com.galvonex.im.chat.ui;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import com.telnomex.phone_meeting.PhoneMeetingHelper;
import com.melvenix.android.data.team.TeamSettings;
import com.melvenix.android.image.ImageCompressor;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.callback.ChatCallback;
import com.melvenix.android.ui.viewmodel.ChatView;
import com.melvenix.android.util.ActivityNavigator;
import com.melvenix.android.util.DeviceUtils;
import com.melvenix.android.util.DisplayUtils;
import com.melvenix.android.util.LoadingDialogManager;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PersonInfo;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.model.XtMenu;
import com.dornemex.eas.eclite.model.util.MsgTransformer;
import com.galvonex.checkin.mobilesign.MobileSignAddRemarkActivity;
import com.galvonex.domain.ChatBannerBean;
import com.galvonex.euterpelib.VoiceManager;
import com.galvonex.filemanager.bean.FileItem;
import com.galvonex.filemanager.opener.FileOpenUtils;
import com.galvonex.telnomex_263_meeting.MeetingHelper;
import com.galvonex.telnomex_263_meeting.MeetingManager;
import com.galvonex.telnomex_263_meeting.bean.CreateMeetingBean;
import com.galvonex.im.MarkBlock;
import com.galvonex.im.MarkBlockHelper;
import com.galvonex.im.chat.adapter.ChatAdapterWrapper;
import com.galvonex.im.chat.entity.ChatEntityConstants;
import com.galvonex.im.fetch.ChatCollectionHelper;
import com.galvonex.imsdk.util.ImThreadPool;
import com.galvonex.logging.Logger;
import com.galvonex.mediapicker.bean.VideoFile;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.ui.activity.NetworkDiagnosisActivity;
import com.galvonex.ui.activity.announcement.AnnouncementParams;
import com.galvonex.ui.activity.announcement.AnnouncementPopupWindow;
import com.galvonex.ui.callback.ChatPageCallback;
import com.galvonex.ui.view.AnnouncementDialog;
import com.galvonex.utils.WaterMarkUtil;
import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.io.FilenameUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息会话界面
 */
public class ChatActivity extends SwipeBackActivity implements ChatCallback, MarkBlockHelper.MarkBlockHost, ChatPageCallback {

    public static void startChatActivity(Activity from) {
        Intent intent = new Intent(from, ChatActivity.class);
        // With CLEAR_TOP and SINGLE_TOP, an existing chat screen is reused. Activities above it
        // are closed, and the intent is delivered to it instead of a new instance being created.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        from.startActivity(intent);
    }

    // 单独的"@"后追加空格再删除，使光标落在"@"之后
    public static void setInputText(EditText editText, @Nullable String text) {
        if ("@".equals(text)) {
            String withSpace = text + " ";
            editText.setText(withSpace);
            editText.setSelection(withSpace.length());
            editText.getText().replace(withSpace.length() - 1, withSpace.length(), "");
        } else {
            editText.setText(text);
            // Null text empties the field and leaves the cursor alone; otherwise the cursor moves
            // to the end.
            if (text != null) {
                editText.setSelection(text.length());
            }
        }
    }

    private String msgId;

    private String title;

    private PersonDetail personDetail;

    private EditText inputEditText;

    private String groupId;
    private Group group;
    public ChatAdapterWrapper messageAdapter;
    private LinearLayout footerLeft;
    private LinearLayout footerRight;

    private List<XtMenu> menu;

    private boolean importantMessage = false;
    private SendMessageItem replyItem = null;
    private boolean tracelessMode = false;
    private LinearLayout bottomPanel;

    private AtomicBoolean isMenuShowing = new AtomicBoolean(
            false);
    private ImageButton menuButton;

    // 输入类型
    private int inputMode = 1;
    private Handler uiHandler = null;
    private VoiceManager voiceManager;
    private List<MarkBlock> markBlocks;
    private ViewGroup chatBackground;
    private ChatView chatViewModel;
    private AnnouncementDialog announcementDialog;
    private AnnouncementPopupWindow announcementPopup;
    private boolean announcementDialogClosed;//公告弹出框是否被关闭
    TextView badgeText;

    private String userId;

    private void updateInputPanel() {
        // Plain input without menus applies in two cases: the caller did not request showMenu and
        // the person has manager 1, or the menu list is null or empty. inputMode follows the group
        // only on those paths, and it keeps its previous value when group is null.
        if (!getIntent().getBooleanExtra(
                "showMenu", false)
                && personDetail != null && personDetail.manager == 1) {

            menuButton.setVisibility(View.GONE);
            footerLeft.setVisibility(View.GONE);
            footerRight.setVisibility(View.VISIBLE);

            if (group != null) {
                inputMode = group.inputType;
            }
        } else {
            if (menu == null || menu.size() == 0) {
                menuButton.setVisibility(View.GONE);
                footerLeft.setVisibility(View.GONE);
                footerRight.setVisibility(View.VISIBLE);

                if (group != null) {
                    inputMode = group.inputType;
                }
            } else {
                // The menu path returns early with mode 2; every other path ends with mode 3.
                initMenuViews();
                menuButton.setVisibility(View.VISIBLE);
                footerLeft.setVisibility(View.VISIBLE);
                inputEditText.setVisibility(View.GONE);
                footerRight.setVisibility(View.GONE);
                showEmotionMenu(2);
                return;
            }
        }

        showEmotionMenu(3);
    }

    private void showRecordingDialog(String key, int time) {

        int level = voiceManager.getVolumeLevel();

        findViewById(R.id.record_dialog).setVisibility(View.VISIBLE);
        // While isMenuShowing is set, only the cancel hint is shown. The countdown badge and
        // volume image are updated only otherwise.
        if (isMenuShowing.get()) {
            findViewById(R.id.recording_container).setVisibility(
                    View.INVISIBLE);
            findViewById(R.id.recording_cancel_container).setVisibility(
                    View.VISIBLE);
        } else {
            findViewById(R.id.recording_container)
                    .setVisibility(View.VISIBLE);
            findViewById(R.id.recording_cancel_container).setVisibility(
                    View.INVISIBLE);
            if (null == badgeText) {
                badgeText = (TextView) findViewById(R.id.tv_record_count);
            }
            // A result of -1 hides the badge; any other value is shown as the countdown text.
            if (null != chatViewModel && chatViewModel.getViewType(time) != -1) {
                badgeText.setVisibility(View.VISIBLE);
                badgeText.setText(getResources().getString(R.string.record_down_count, chatViewModel.getViewType(time)));
            } else {
                badgeText.setVisibility(View.INVISIBLE);
            }
            ImageView micImage = (ImageView) findViewById(R.id.recording_amp);
            micImage.getLayoutParams();

            // Levels outside 1 to 6 leave the previous volume image in place.
            switch (level) {
                case 1:
                    micImage.setImageResource(R.drawable.message_tip_volume_1);
                    break;
                case 2:
                    micImage.setImageResource(R.drawable.message_tip_volume_2);
                    break;
                case 3:
                    micImage.setImageResource(R.drawable.message_tip_volume_3);
                    break;
                case 4:
                    micImage.setImageResource(R.drawable.message_tip_volume_4);
                    break;
                case 5:
                    micImage.setImageResource(R.drawable.message_tip_volume_5);
                    break;
                case 6:
                    micImage.setImageResource(R.drawable.message_tip_volume_6);
                    break;
            }
        }
    }


    private void startMobileSignRemark(double latitude, double longitude, String featureName, String address) {
        Intent i = new Intent();
        i.putExtra("mobile_sign_feature_name", featureName);
        i.putExtra("mobile_sign_address", address);
        i.putExtra("mobile_sign_latitude", latitude);
        i.putExtra("mobile_sign_longitude", longitude);
        i.setClass(this, MobileSignAddRemarkActivity.class);
        // The result comes back under request code 31, which the result handler has to check for.
        startActivityForResult(i, 31);
    }

    /**
     * A null group is ignored. The background is redrawn only when the new status differs from the
     * current group's, so the first call, with no current group, never touches it. An incoming
     * empty participant list falls back to the previous group's list instead of wiping it.
     */
    private void updateGroupInfo(Group g, boolean reLoadPerson) {
        if (g == null) {
            return;
        }
        boolean isNeedSetBackgroudColor = false;
        if (group != null) {
            if (g.status != group.status) {
                isNeedSetBackgroudColor = true;
            }
        }
        List<String> paticipants = new LinkedList<>();
        if (g.paticipantIds != null && g.paticipantIds.size() != 0) {
            if (g.isExtGroup()) {
                ActivityNavigator.prepareExtGroup(g);
            }
            paticipants = g.paticipantIds;
        } else if (group != null) {
            paticipants = group.paticipantIds;
        }

        group = g;
        group.paticipantIds = paticipants;
        if (chatViewModel != null) {
            chatViewModel.setGroup(group);
        }
        final boolean changed = isNeedSetBackgroudColor;
        // The runnable reads the group field when it runs, not when it is posted. If a later call
        // replaces the group before then, this runnable uses the newer one. Only the status-change
        // flag and reLoadPerson are fixed at post time.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (messageAdapter != null) {
                    messageAdapter.setGroup(group);
                }
                title = group.groupName;
                if (group.groupType == 2) {
                    // With no participant list, participants are loaded instead of the header
                    // being rebuilt, even when reLoadPerson is false.
                    if (group.paticipantIds == null) {
                        loadGroupParticipants();
                    } else if (reLoadPerson) {
                        setupChatHeader(group, personDetail, avatarClickListener);
                    }
                } else {
                    if (reLoadPerson) {
                        setupChatHeader(group, personDetail, avatarClickListener);
                    }
                }
                applyGroupState(group);

                if (null != group && !group.isEnable()) {//群组不可用时不展示公告
                    announcementView.setAnnouncementVisibility(View.GONE);
                }

                // 设置是否是水印模式
                if (changed) {
                    // The watermark applies to safe-mode groups, public accounts, or when a
                    // team-wide custom watermark is set. Any other group gets the plain chat
                    // background.
                    if (null != group && (group.isSafeMode() || TeamSettings.isCustomWatermark() || group.isPublicAccount())) {
                        WaterMarkUtil.setWaterMark(ChatActivity.this, chatBackground);
                    } else {
                        chatBackground.setBackgroundColor(ContextCompat.getColor(ChatActivity.this, R.color.chat_bg));
                    }
                }

            }
        });
    }


    private void showAnnouncementPopup(ChatBannerBean bean) {
        if (isFinishing()) {
            return;
        }
        if (null != bean && bean.isDeleted()) {//已删除的公告按空处理
            bean = null;
        }
        // Created on first use. The null check below covers creation not producing a popup.
        if (null == announcementPopup) {
            createAnnouncementPopup();
        }
        if (null != announcementPopup) {
            AnnouncementParams params = new AnnouncementParams();
            params.setGroupId(group.groupId);
            params.setGroupManager(group.isGroupManagerIsMe());
            params.setSourceId(null != bean ? bean.getSourceId() : null);
            announcementPopup.setParams(params);

            // An already visible popup is not shown again. Its params and banner are still
            // replaced, so repeated calls only refresh its content.
            if(!announcementPopup.isShowing()) {
                announcementPopup.showAsDropDown(announcementView);
                hideFloatingPanel();
            }

            announcementPopup.setBanner(bean);
        }
    }

    private void sendTextMessage(final String content, final List<MarkBlock> markBlocks, final boolean clearContent) {
        // This exact text opens network diagnosis and is never sent. It is matched before the
        // blank and length checks.
        if ("//traceroute".equals(content)) {
            Intent intent = new Intent(ChatActivity.this, NetworkDiagnosisActivity.class);
            startActivity(intent);
            return;
        }


        if (StringUtils.isBlank(content)) {
            DeviceUtils.showMessage(getString(R.string.ext_497));
            return;
        }
        // Length counts UTF-16 code units, so an emoji outside the basic plane counts as 2. That
        // means 1000 such emoji pass at exactly 2000, and 1001 are rejected.
        if (content.length() > 2000) {
            Toast.makeText(this, R.string.single_text_cannot_exceed_2000_chars, Toast.LENGTH_SHORT).show();
            return;
        }

        if (content.length() <= 0) {
            return;
        }

        // A pending reply item is reused as the message itself. Fields it already carries are
        // kept, and only those assigned below are overwritten.
        final SendMessageItem item = null != replyItem ? replyItem : new SendMessageItem();
        item.groupId = groupId;
        item.toUserId = userId;

        // Traceless text is sent as msgType 14 with placeholder content. The real text and its
        // msgType 2 travel only inside param. If building the JSON fails, param is left as it was.
        if (tracelessMode) {
            item.content = ChatEntityConstants.TRACELESS_NORMAL_CONTENT;
            item.msgType = 14;
            try {
                JSONObject param = new JSONObject();
                param.put("content", content);
                param.put("msgType", 2);
                item.param = param.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            item.content = content;
            item.msgType = 2;
        }
        item.important = importantMessage;
        item.traceless = tracelessMode;
        item.markBlocks = markBlocks;

        SendMessageItem.parseNotifyParamsByMarkBlocks(item, groupId, false, new ValueCallback<SendMessageItem>() {
            @Override
            public void onReceiveValue(SendMessageItem value) {

                handleItem(value);

            }

            private void handleItem(SendMessageItem item1) {
                //这个时候发送
                sendMessage(item1);
                clearSendExtras();
                refreshInputPanel();
                if (clearContent) {
                    inputEditText.setText("");
                }
            }
        });
    }

    private void showAnnouncementDialog(ChatBannerBean bean) {
        if (isFinishing()) {
            return;
        }
        if (null == bean || bean.isDeleted()) {//删除的公告无法打开弹出框
            return;
        }
        // Each call builds a new dialog and resets the closed flag. With no group, the manager
        // flag is false and the group id is empty.
        announcementDialogClosed = false;
        announcementDialog = new AnnouncementDialog(this, R.style.updateDialogStyle);
        announcementDialog.setGroupManager(null != group && group.isGroupManagerIsMe());
        announcementDialog.setGroupId(null != group ? group.groupId : "");
        announcementDialog.setBanner(bean);
        announcementDialog.show();
        announcementDialog.adjustSize();
    }

    private void sendFileMessages(List<FileItem> fileList) {
        if (CollectionUtils.isEmpty(fileList)) {
            return;
        }
        int size = fileList.size();
        for (int i = 0; i < size; i++) {
            final FileItem fileItem = fileList.get(i);
            // Null entries and entries without a path are skipped; the rest are still sent.
            if (fileItem == null) {
                continue;
            }
            final String filePath = fileItem.getFilePath();
            if (TextUtils.isEmpty(filePath)) {
                continue;
            }

            String extension = FilenameUtils.getExtension(filePath).toLowerCase();
            // Extension matching is case-insensitive, so "MOV" counts. A file is treated as video
            // only when the container MIME type also agrees. Otherwise, or if the retriever cannot
            // open it, the file is sent as a plain file.
            if ("mp4".equals(extension) || "mov".equals(extension)) {
                VideoFile videoFile = null;
                final MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(filePath);
                    String extractMetadata = retriever
                            .extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
                    if ("video/mp4".equals(extractMetadata) || "video/quicktime".equals(extractMetadata)) {
                        videoFile = new VideoFile();
                        String videoDuration = retriever
                                .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                        long duration = 0;
                        try {
                            // A missing or non-numeric duration leaves it at 0 instead of dropping
                            // the video.
                            duration = Long.parseLong(videoDuration);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        videoFile.setLocalId(-1L);
                        videoFile.setVideoThumbId(-1L);
                        videoFile.setPath(filePath);
                        videoFile.setDuration(duration);
                        videoFile.setSize(fileItem.getFileSize());
                    }
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } finally {
                    // Released on every path, including when setDataSource throws.
                    retriever.release();
                }

                if (null != videoFile) {
                    final VideoFile video = videoFile;
                    // Each send is queued on the image upload pool. Files are therefore processed
                    // off the UI thread, and their order depends on that pool.
                    ImThreadPool.getImageUploadPool().execute(new Runnable() {
                        @Override
                        public void run() {
                            sendVideoMessage(video);
                        }

                    });
                } else {
                    ImThreadPool.getImageUploadPool().execute(new Runnable() {

                        @Override
                        public void run() {
                            sendFileFromPath(filePath, false);
                        }

                    });
                }

            } else if (FileOpenUtils.isImageExtension(extension)
                    && FileOpenUtils.isImageFile(filePath)) { // 图片发原图
                ImThreadPool.getImageUploadPool().execute(new Runnable() {

                    @Override
                    public void run() {
                        sendImageMessage(filePath, false, null);
                    }

                });
            } else {// 发文件
                ImThreadPool.getImageUploadPool().execute(new Runnable() {

                    @Override
                    public void run() {
                        sendFileFromPath(filePath, false);
                    }

                });
            }
        }
    }

    private void sendImageMessage(String sendImagePath, boolean sendOriImage,
                                  String msgId) {
        final SendMessageItem item = new SendMessageItem();
        // A non-empty msgId marks a resend and keeps that id. This method runs on a pool thread,
        // and only the final send is posted to the UI thread.
        final boolean isResent = !TextUtils.isEmpty(msgId);
        if (isResent) {
            item.msgId = msgId;
        }
        item.groupId = groupId;
        item.toUserId = userId;

        item.msgType = tracelessMode ? 14 : 4;
        item.content = tracelessMode ? ChatEntityConstants.TRACELESS_NORMAL_CONTENT : ChatEntityConstants.IMAGE_NORMAL_CONTENT;
        item.traceless = tracelessMode;
        item.localPath = sendImagePath;

        // 获取文件扩展名
        String realSendPath = item.localPath;
        File img = new File(realSendPath);
        String fileName = img.getName();
        if (!TextUtils.isEmpty(fileName) && fileName.contains(".")) {
            // The extension is the last dot-separated piece of the whole path, but it is taken
            // only when the file name itself has a dot. For "/data/a.b/photo.jpg" it is "jpg". For
            // "/data/a.b/photo" the name has no dot, so ext stays unset instead of becoming
            // "b/photo".
            String[] arr = item.localPath.split("\\.");
            item.ext = arr[arr.length - 1];
        }

        // 动图不做压缩处理
        boolean isGIF = ActivityNavigator.isGifImage(
                ChatActivity.this, item.localPath);
        item.isGif = isGIF ? 1 : 0;

        boolean sendOriginImg = sendOriImage;
        // GIFs always go as originals so they skip compression. Traceless mode below overrides
        // both cases and forces compression.
        if (isGIF || sendOriImage) {
            sendOriginImg = true;
        }
        // 如果是阅后即焚模式，则不发原图
        if (tracelessMode) {
            sendOriginImg = false;
        }

        Logger.log("yzj-im", "ChatActivity preProcessSendImage, sendOriginImg=" + sendOriImage + ", isGif=" + isGIF + ", fileExt=" + item.ext);

        // 非原图时压缩；原图为heic/heif格式时转换为jpg
        if (!sendOriginImg) {
            String saveCompFilePath = ImageCompressor
                    .compressImage(item.localPath);
            if (saveCompFilePath != null) {
                item.localPath = saveCompFilePath;
            }
        } else {
            if ("heic".equalsIgnoreCase(item.ext) || "heif".equalsIgnoreCase(item.ext)) {
                Logger.log("yzj-im", "ChatActivity preProcessSendImage, 发送heic/heif原图，执行压缩转换成jpg");
                String saveCompFilePath = ImageCompressor.compressToJpeg(item.localPath, 2000);
                if (saveCompFilePath != null) {
                    item.localPath = saveCompFilePath;
                }
            }
        }

        // recItem is built before the traceless copy is saved, and file keeps the path from before
        // that copy. So the size in param describes that earlier file, not the traceless copy.
        RecMessageItem recItem = item.changeToRec(null);

        File file = new File(item.localPath);
        if (tracelessMode) {
            String saveFilePath = ActivityNavigator.saveTracelessImage(ChatActivity.this, recItem, file);
            item.localPath = saveFilePath;
        }

        //获取图片尺寸
        int[] picSize = DisplayUtils.getImageSize(item.localPath);
        item.getBundle().putBoolean("isOriginImage", sendOriginImg);

        JSONObject param = new JSONObject();
        try {
            param.put("isEncrypted", false);
            param.put("name", fileName);
            param.put("ext", item.ext);
            param.put("size", file.length());
            param.put("ftype", 1);
            if (isGIF) {
                param.put("ftype", 2);
                param.put("emojiType", "original");
            }

            if (item.traceless) {
                param.put("traceless", item.traceless);
            }

            if (picSize[0] > 0 && picSize[1] > 0) {
                param.put("picWidth", picSize[0]);
                param.put("picHeight", picSize[1]);
            }

            // param always records msgType 4 and the untouched input path as oriPath, even when
            // the item itself is msgType 14 in traceless mode.
            param.put("msgType", 4);
            //原图路径
            param.put("oriPath", sendImagePath);
            //发原图
            param.put("sendOriginImg", sendOriginImg);

            item.param = param.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }

        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                sendOrResendMessage(item, isResent);
            }

        });
    }

    private void sendImageInBackground(final String sendImagePath, final boolean sendOriImage,
                                       final String msgId) {
        // An empty path is ignored. The work runs on the image upload pool because sending
        // compresses and reads files.
        if (TextUtils.isEmpty(sendImagePath)) {
            return;
        }
        ImThreadPool.getImageUploadPool().execute(new Runnable() {

            @Override
            public void run() {
                sendImageMessage(sendImagePath, sendOriImage, msgId);
            }

        });
    }

    private void createMeeting(List<String> personIds) {
        //创建者
        personIds.add(Me.get().id);
        LoadingDialogManager.getInstance()
                .showLoadingDialog(this, R.string.loading_create_meeting, false, false);

        PhoneMeetingHelper.queryPersonInfos(this, personIds, new Response.ResponseCallback<List<PersonInfo>>() {
            @Override
            protected void onFail(NetworkException error) {
                LoadingDialogManager.getInstance()
                        .hideLoadingDialog();
                ToastUtil.showToast(ChatActivity.this, "获取手机号失败");
            }

            @Override
            protected void onSuccess(List<PersonInfo> infos) {
                if (infos.size() == 0)
                    return;
                List<PersonDetail> details = new ArrayList<>();
                for (PersonInfo info : infos) {
                    details.add(info.parserToPerson(null));
                }

                CreateMeetingBean bean = new CreateMeetingBean();
                bean.setConfType(1);

                //设置手机短链接类型
                bean.setShortUrlPtType(1);

                bean.setConferenceName(getString(R.string.create_meeting_title, Me.get().name));
                bean.setLoginName("meeting@mail.example");

                bean.setPartyList(MeetingHelper.toPartyBeansWithCreator(details));
                MeetingManager.createMeeting(bean, meetingCallback);
            }
        });
    }

    private void collectMessages(List<RecMessageItem> content) {
        if (content == null || content.size() == 0) {
            ToastUtil.showToast(this, getString(R.string.all_msg_cannot_collection));
            return;
        }
        // A single message is checked for collectability first. Several messages are handed to the
        // batch helper without a per-item check, with an empty header and name when there is no
        // group.
        if (content.size() == 1) {
            final RecMessageItem item = content.get(0);
            if (null != item) {
                if (MsgTransformer.isCanCollection(item)) {
                    ChatCollectionHelper.collectMessage(this, item, new ChatCollectionHelper.CollectionCallback() {
                        @Override
                        public void onCollected() {
                            showCollectionSuccess();
                        }
                    });
                    if (bottomPanel.getVisibility() == View.VISIBLE) {
                        toggleMultiSelect((RecMessageItem) null, true);
                    }
                } else {
                    ToastUtil.showToast(this, getString(R.string.all_msg_cannot_collection));
                }
            }
        } else {
            ChatCollectionHelper.collectMessages(this, content, this.groupId,
                    null != group ? group.headerUrl : "",
                    null != group ? group.groupName : "",
                    new ChatCollectionHelper.CollectionCallback() {
                        @Override
                        public void onCollected() {
                            showCollectionSuccess();
                        }
                    });
        }
        // Multi-select is left only while the bottom panel is visible, after any collection
        // request has been started.
        if (bottomPanel.getVisibility() == View.VISIBLE) {
            toggleMultiSelect((RecMessageItem) null, true);
        }
    }

}
