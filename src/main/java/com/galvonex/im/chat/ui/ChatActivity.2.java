package com.galvonex.im.chat.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.annotation.Nullable;
import com.melvenix.android.domain.ImageUrl;
import com.melvenix.android.image.ImageCompressor;
import com.melvenix.android.data.team.TeamSettings;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.activity.PhotoFilterActivity;
import com.melvenix.android.ui.callback.ChatCallback;
import com.melvenix.android.ui.view.BottomPanel;
import com.melvenix.android.util.ActivityGuard;
import com.melvenix.android.util.ActivityNavigator;
import com.melvenix.android.util.ToastUtil;
import com.melvenix.android.util.TraceUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.model.helper.PersonHelper;
import com.dornemex.eas.eclite.support.net.state.NetworkStateReceiver;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.galvonex.common.util.FileUtils2;
import com.galvonex.contact.status.domain.StatusInfo;
import com.galvonex.im.MarkBlockHelper;
import com.galvonex.im.chat.adapter.ChatAdapterWrapper;
import com.galvonex.im.chat.adapter.data.MsgDataSource;
import com.galvonex.im.chat.entity.ChatEntityConstants;
import com.galvonex.im.chat.entity.FileMsgEntity;
import com.galvonex.logging.Logger;
import com.galvonex.robot.request.bean.RobotCtoModel;
import com.galvonex.ui.contract.ChatPageView;
import com.galvonex.utils.NetworkPermissionUtil;
import com.galvonex.utils.TextFormatter;
import com.galvonex.web.miniapp.MiniAppActivity;
import com.galvonex.web.miniapp.MiniAppParams;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;
import org.apache.commons.io.FileUtils;
import org.json.JSONException;
import org.json.JSONObject;

import ru.truba.touchgallery.bean.ImageInfo;

/**
 * 聊天界面
 */
public class ChatActivity extends SwipeBackActivity implements ChatCallback, MarkBlockHelper.MarkBlockHost, ChatPageView {

    /*下面是数据字段*/
    private String userId;
    private String groupId;
    private Group group;
    private String title;
    private PersonDetail personDetail;
    private String publicId;

    private ImageButton atButton;

    private LinearLayout footerRight;

    private long lastTimestamp = 0L;
    private AtomicBoolean isRecording = new AtomicBoolean(false);
    private int groupType = -1;
    private SendMessageItem pendingSendItem;       // 语音消息
    private String cameraFilePath = "";

    private int inputMode = 1;

    private Handler uiHandler = null;

    private BroadcastReceiver globalReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // The close broadcast is ignored until a group is loaded, and when its groupId names
            // another chat.
            if (intent.getAction().equals("com.dornemex.xt.chatactivity_close")) {
                String groupCurrent = intent.getExtras().getString("groupId");
                if (group == null) {
                    return;
                }
                if (!group.groupId.equals(groupCurrent)) {
                    return;
                }
            } else if (intent.getAction().equals("light_app_share_chat")) {
                if (isFinishing()) {
                    return;
                }
            } else if (intent.getAction().equals("com.dornemex.xt.net_state")) {
                // Network changes that arrive before the banner view exists are dropped.
                if (networkFailedView == null)
                    return;
                if (!NetworkStateReceiver.isNetworkAvailable()) {
                    networkFailedView.setVisibility(View.VISIBLE);
                    dismissAnnouncementPopup();
                } else {
                    networkFailedView.setVisibility(View.GONE);
                }
                return;
            } else if (intent.getAction().equals("com.dornemex.network.connect.success")) {
                Logger.i("ChatActivity", "[ACTION_NETWORK_CONNECTED]网络连接成功");
                if (networkFailedView != null && networkFailedView.getVisibility() != View.GONE) {
                    networkFailedView.setVisibility(View.GONE);
                }
                return;
            } else if (intent.getAction().equals("light_app_share")) {
                if (isFinishing()) {
                    return;
                }
            } else {
                return;
            }
            // Reached only by the close action for this same group and by the two share actions
            // while not already finishing; every other action returns first.
            finish();
        }
    };

    private BroadcastReceiver translationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String msgId = intent.getStringExtra("INTENT_KEY_MSG_ID");
            RecMessageItem targetItem = messageAdapter.findMessageById(msgId);
            if (targetItem != null) {
                int translationState = intent.getIntExtra("INTENT_KEY_TRANSLATION_STATE", 0);
                String translation = intent.getStringExtra("INTENT_KEY_TRANSLATION");
                String translationExtra = intent.getStringExtra("INTENT_KEY_TRANSLATION_EXTRA");
                targetItem.translationState = translationState;
                // An empty translation or extra keeps the earlier value; the state is always
                // overwritten.
                if (!TextUtils.isEmpty(translation)) {
                    targetItem.translation = translation;
                }
                if (!TextUtils.isEmpty(translationExtra)) {
                    targetItem.translationExtra = translationExtra;
                }

                messageAdapter.notifyItemChanged(messageAdapter.mMessages.indexOf(targetItem));
                // State 3 is treated as failure and shows a toast after the row is refreshed.
                if (translationState == 3) {
                    ToastUtil.showToast(context, R.string.chat_msg_translate_fail);
                }
            }
        }
    };

    private ImageButton voiceButton;
    private ImageButton menuButton;
    private FrameLayout bigInputLayout;
    private EditText inputEditText;
    private Button sendButton;
    private LinearLayout footerLeft;
    private TextView footerText;

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // Only a single inserted "@" opens the member picker; pasting several characters at
            // once does not.
            if (count == 1 && s.toString().substring(start).startsWith("@")) {

                TraceUtil.traceEvent("msg_at", "input");
                atMember(true);
            }
            // The send button is enabled only for non-empty text; setTyping receives the opposite
            // flag.
            if (s.length() > 0) {
                sendButton.setEnabled(true);
                setTyping(false);
            } else {
                sendButton.setEnabled(false);
                setTyping(true);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

            TextFormatter.applyFormatting(ChatActivity.this, s, null);
        }
    };

    public ChatAdapterWrapper messageAdapter;

    private boolean draftSaveDisabled = false;

    private boolean flagV = false;

    private void startPhotoFilter(Activity activity, String path) {
        ArrayList<ImageUrl> sl = new ArrayList<>();

        // The stored rotation is passed along with the path; the result comes back with request
        // code 5.
        int degree = ImageCompressor.readPictureDegree(path);
        ImageUrl imageUrl = new ImageUrl(path);
        imageUrl.setThumbUrl(path);
        imageUrl.setRotateDegree(degree);
        sl.add(imageUrl);
        Intent intent = new Intent();
        intent.setClass(this, PhotoFilterActivity.class);
        intent.putExtra("sl", sl);
        activity.startActivityForResult(intent, 5);
    }

    private boolean shouldHideBottom(Group group) {
        if (group == null) {
            return true;
        }
        if (group.isUnableChatBottom()) {
            return true;
        }
        if (group.groupType == 1) {
            // Side effect: this assigns the personDetail field, which setupPhoneButton reads
            // afterwards.
            personDetail = PersonHelper.getSinglePerson(group);
            if (!isExtGroup() && personDetail != null
                    && !TextUtils.isEmpty(personDetail.name)
                    && !personDetail.isAcitived()) {
                return true;
            }
        } else if (group.groupType == 3
                || group.groupType == 7) {
            // For types 3 and 7, a reply of 0 hides the bottom bar; the cached personDetail is
            // checked instead of the first participant when present.
            if (personDetail != null) {
                if (personDetail.reply == 0) {
                    return true;
                }
            } else if (group.paticipant != null && !group.paticipant.isEmpty()
                    && group.paticipant.get(0).reply == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * 更新底部条的状态
     */
    private boolean updateBottomBar(Group g) {
        boolean disable = shouldHideBottom(g);
        findViewById(R.id.xt_chat_ll_bottom).setVisibility(!disable ? View.VISIBLE : View.GONE);
        findViewById(R.id.xt_chat_ll_bottom_shadow).setVisibility(!disable ? View.VISIBLE : View.GONE);
        // Returns true when the bottom bar is shown.
        return !disable;
    }

    /*
     * 是否显示群详情的按钮
     * */
    private boolean shouldShowDetailIcon(final Group g) {
        if (g != null) {
            // A null group shows the icon; only a group with the bottom disabled that is still in
            // normal chat state hides it.
            if (g.isUnableChatBottom() && g.isChatNormal()) {
                return false;
            }
            return true;
        } else {
            return true;
        }
    }

    private void applyGroupState(Group g) {
        if (g != null) {
            groupType = g.groupType;
            // Must run before setupPhoneButton below, because it fills personDetail for single
            // chats.
            if (!updateBottomBar(g)) {
                // Decorations are refreshed only when the bottom bar ends up hidden.
                ChatAdapterWrapper adaterWrap = messageAdapter;
                if (adaterWrap != null) {
                    adaterWrap.onDecorationRefresh();
                }
            }

            if (shouldShowDetailIcon(g)) {
                titleBar.setRightBtnStatus(View.VISIBLE);
                if (g.groupType == 2) {
                    titleBar.setRightBtnIcon(R.drawable.selector_common_btn_duoren);
                } else {
                    titleBar.setRightBtnIcon(R.drawable.selector_common_btn_details);
                }
            } else {
                titleBar.setRightBtnStatus(View.INVISIBLE);
            }
            // The phone button is set up only for single chats; other types leave it untouched.
            if (g.groupType == 1) {
                setupPhoneButton(g);
            }
            refreshTitleBarButtons();
        }
    }

    private void setupPhoneButton(@Nullable Group cachedGroup) {
        // With no personDetail the second button keeps whatever state it had.
        if (personDetail != null) {
            // 电话按钮
            if (shouldShowDetailIcon(cachedGroup) && !TextUtils.isEmpty(personDetail.defaultPhone)) {
                titleBar.setRightBtnIconTwo(R.drawable.selector_message_btn_phone);
                titleBar.getRightBtnIconTwo().setVisibility(View.VISIBLE);
                titleBar.setTopRightTwoClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        callPersonPhone();
                    }
                });
            } else {
                titleBar.getRightBtnIconTwo().setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Each tick counts as one tenth of a second, and ticks do nothing unless a recording is
     * running. At 635 ticks the display reads "01:03:5" and msgLen becomes 63.
     */
    private void onTimerTick() {
        if (!isRecording.get()) {
            return;
        }
        lastTimestamp += 1;
        try {

            int ts = (int) (lastTimestamp / 10);
            int millseconds = (int) (lastTimestamp % 10);
            int minutes = ts / 60;
            int seconds = ts % 60;
            // display duration
            String durationDisplay = String.format(Locale.US, "%1$02d:%2$02d:%3$d", minutes, seconds, millseconds);
            showRecordingDialog(durationDisplay, seconds);
            pendingSendItem.msgLen = (int) (((double) lastTimestamp) / 10.0);
            // seconds wraps every minute, so the stop fires at tick 590 at the latest, shown as
            // "00:59:0" with msgLen 59.
            if (seconds > 58) {
                stopVoiceRecord(true);
            }
        } catch (Exception ex) {
            stopVoiceRecord(true);
            ex.printStackTrace();
            Logger.e("MyTimer onCreate", "Format string error.");
        }
    }

    // 处理返回的图片
    private void handleImageResult(Intent data) {
        // Both the URI extra and a non-empty save path are required; otherwise nothing is sent.
        Uri imageUri = (Uri) data.getParcelableExtra("IMAGE_URI");
        if (imageUri == null || TextUtils.isEmpty(imageUri.getPath())) {
            return;
        }

        if (!data.hasExtra("IMAGE_SAVE_PATH") || TextUtils.isEmpty(data.getStringExtra("IMAGE_SAVE_PATH"))) {
            return;
        }
        String savePath = data.getStringExtra("IMAGE_SAVE_PATH");
        // A fresh file name is generated for every result and kept in cameraFilePath.
        cameraFilePath = Cache.createImageFileName();

        String newPath = NetworkPermissionUtil.resolveSavePath(cameraFilePath);
        // An empty resolved path drops the image without any message.
        if (!TextUtils.isEmpty(newPath)) {
            File newFile = new File(newPath);
            try {
                FileUtils2.checkFile(newPath);
                // The file is copied, not moved, and the copy gets a new modification time.
                FileUtils.copyFile(new File(savePath), newFile, false);
                FileUtils2.checkFile(savePath);
                NetworkPermissionUtil.notifyMediaScan(newPath);
                if (uiHandler != null) {
                    // Pending messages with what 2 are cleared before this image is sent.
                    uiHandler.removeMessages(2);
                }
                sendFileFromPath(newPath, false);
            } catch (IOException e) {
                Logger.e(e.getMessage());
            }
        }
    }

    private void switchInputMode(int targetMode, boolean show) {
        // Repeated calls with the current mode are ignored; currentMode starts at -1, so the first
        // call always applies.
        if (currentMode == targetMode) {
            return;
        }
        currentMode = targetMode;

        switch (targetMode) {
            case 0: {
                inputMode = 0;
                footerLeft.setVisibility(View.GONE);
                footerRight.setVisibility(View.VISIBLE);
                inputEditText.setVisibility(View.VISIBLE);
                bigInputLayout.setVisibility(View.VISIBLE);
                footerText.setVisibility(View.GONE);
                sendButton.setVisibility(View.VISIBLE);
                menuButton.setImageResource(R.drawable.selector_message_btn_menu_down);

                voiceButton.setVisibility(View.VISIBLE);
                voiceButton.setImageResource(R.drawable.message_btn_voice_normal);
                voiceButton.setTag(false);
                // 弹出键盘
                if (show) {
                    inputEditText.requestFocus();
                    // The keyboard is shown at once if it is already up, otherwise after 100 ms.
                    runDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(
                                    inputEditText, InputMethodManager.SHOW_IMPLICIT);
                        }
                    }, isInputVisible() ? 0 : 100);
                }
            }
            break;
            case 1: {
                // Mode 1 stores inputMode 2; the two numberings differ.
                inputMode = 2;
                ActivityGuard.hideKeyboard(this);
                bottomPanel2.hide();
                footerLeft.setVisibility(View.GONE);
                footerRight.setVisibility(View.VISIBLE);
                inputEditText.setVisibility(View.GONE);
                bigInputLayout.setVisibility(View.GONE);
                footerText.setVisibility(View.VISIBLE);
                sendButton.setVisibility(View.GONE);
                menuButton.setImageResource(R.drawable.selector_message_btn_menu_down);

                voiceButton.setVisibility(View.VISIBLE);
                voiceButton.setImageResource(R.drawable.message_btn_voice_select);
                voiceButton.setTag(true);
            }
            break;
            // Mode 2 leaves inputMode, footerText and sendButton as they were, and also hides the
            // @ button.
            case 2: {
                ActivityGuard.hideKeyboard(this);
                footerLeft.setVisibility(View.VISIBLE);
                footerRight.setVisibility(View.GONE);
                inputEditText.setVisibility(View.GONE);
                bigInputLayout.setVisibility(View.GONE);
                menuButton.setImageResource(R.drawable.selector_message_btn_menu_up);

                atButton.setVisibility(View.GONE);
            }
            break;
            // Same layout as mode 0, but the keyboard is never popped up.
            case 3: {
                inputMode = 0;
                footerLeft.setVisibility(View.GONE);
                footerRight.setVisibility(View.VISIBLE);
                inputEditText.setVisibility(View.VISIBLE);
                bigInputLayout.setVisibility(View.VISIBLE);
                footerText.setVisibility(View.GONE);
                sendButton.setVisibility(View.VISIBLE);
                menuButton.setImageResource(R.drawable.selector_message_btn_menu_down);

                voiceButton.setVisibility(View.VISIBLE);
                voiceButton.setImageResource(R.drawable.message_btn_voice_normal);
                voiceButton.setTag(false);
            }
            break;
            default:
                break;
        }
    }

    private void sendFileMessage(String filePath, final boolean isSendSelect) {
        final SendMessageItem item = new SendMessageItem();
        item.groupId = groupId;
        item.toUserId = userId;
        item.msgType = 8;
        item.content = ChatEntityConstants.FILE_NORMAL_CONTENT;
        item.localPath = filePath;
        File file = new File(filePath);
        String fileName = file.getName();
        item.content = String.format(getString(R.string.file_name), fileName);
        // ext comes from the last dot of the whole path, e.g. "/sdcard/a/report.v2.pdf" gives
        // "pdf"; with no dot in the name, ext is not set here.
        if (!TextUtils.isEmpty(fileName) && fileName.contains(".")) {
            String[] temp = item.localPath.split("\\.");
            item.ext = temp[temp.length - 1];
        }
        try {
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("isEncrypted", false);
            jsonObject.put("name", fileName);
            jsonObject.put("ext", item.ext);
            jsonObject.put("size", file.length());
            jsonObject.put("ftype", 0);
            item.param = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Sending is posted to the UI thread, so this method may be called from a worker thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                sendMessageItem(item, isSendSelect);
            }
        });
    }

    /**
     * A null path is ignored; the path goes through a file Uri and back to its path before
     * reaching sendImageInBackground.
     */
    private void sendFileFromPath(String path, boolean isSendSelect) {
        if (path != null) {
            openUriFile(Uri.fromFile(new File(path)), isSendSelect);
        }
    }

    private void sendFileByPath(String path, boolean isSendSelect) {
        sendImageInBackground(path, isSendSelect, null);
    }


    /*校验当前会话*/
    private boolean isCurrentChat(String userId, String groupId, String publicId) {
        // When both sides have a groupId, the groupId alone decides, and userId and publicId are
        // not consulted.
        if (!TextUtils.isEmpty(groupId) && !TextUtils.isEmpty(this.groupId)) {
            return groupId.equals(this.groupId);
        } else if (!TextUtils.isEmpty(this.groupId) && TextUtils.equals(groupId, this.groupId)) {
            return true;
        } else if (!TextUtils.isEmpty(this.userId) && TextUtils.equals(userId, this.userId)) {
            return true;
        } else if (!TextUtils.isEmpty(this.publicId) && TextUtils.equals(publicId, this.publicId)) {
            return true;
        }
        return false;
    }

    /**
     * Collects previewable image entries in message order and returns the index of msgId within
     * imageInfos, or -1 when that message is absent or was skipped.
     */
    private int collectImageInfos(String msgId, List<RecMessageItem> items, List<ImageInfo> imageInfos) {
        int index = -1;
        for (int i = 0; i < items.size(); i++) {
            RecMessageItem model = items.get(i);
            if (model.msgType == 4
                    || model.msgType == 10 || model.msgType == 8 || model.msgType == 15) {
                FileMsgEntity fileMsgEntity = new FileMsgEntity(model);
                ImageInfo imageInfo = new ImageInfo();
                imageInfo.idOnServer = fileMsgEntity.msgId;
                if (fileMsgEntity.paramJson != null) {
                    fileMsgEntity.parseParam();
                    try {
                        // A size that does not parse leaves mSize unset.
                        imageInfo.mSize = Long.valueOf(fileMsgEntity.size);
                    } catch (NumberFormatException e) {
                    }
                    // File messages (8, 15) count only with an image extension and when not an
                    // original emoji; they are then addressed by fileId instead of msgId.
                    if (fileMsgEntity.msgType == 8 || fileMsgEntity.msgType == 15) {
                        if (!ImageUitls.isImageExt(fileMsgEntity.ext)) {
                            continue;
                        }
                        //原表情
                        if (fileMsgEntity.isOriginalEmoji()) {
                            continue;
                        }
                        imageInfo.idOnServer = fileMsgEntity.fileId;
                    }
                }
                imageInfo.setMsgId(fileMsgEntity.msgId);
                imageInfo.setGroupId(groupId);
                //gif类型
                imageInfo.isGifType = fileMsgEntity.isGif;
                // Only the exact lower-case "gif" extension forces the gif flag.
                if (TextUtils.equals(fileMsgEntity.ext, "gif")) {
                    imageInfo.isGifType = 1;
                }
                imageInfo.fromServer = (fileMsgEntity.msgType == 4) ? 0 : 1;
                imageInfo.isSecFile = (fileMsgEntity.msgType == 15);
                // Entries with status 3 or 5 and no local path are left out.
                if (model.status == 3 || model.status == 5) {
                    if (TextUtils.isEmpty(model.localPath)) {
                        continue;
                    }
                    imageInfo.localPath = model.localPath;
                }

                try {
                    // A local path is kept only when it names an existing regular file.
                    if (!TextUtils.isEmpty(model.localPath)) {
                        File f = new File(model.localPath);
                        if (f.isFile()) {
                            imageInfo.localPath = model.localPath;
                        }
                    }
                } catch (SecurityException e) {
                    e.printStackTrace();
                }
                imageInfos.add(imageInfo);

                if (TextUtils.equals(msgId, fileMsgEntity.msgId)) {
                    index = imageInfos.size() - 1;
                }
            }
        }

        return index;
    }

    public static void openRobotGroup(Activity activity, RobotCtoModel robotCtoModel, MsgDataSource msgDataSource) {
        if (robotCtoModel == null || TextUtils.isEmpty(robotCtoModel.robotId) || msgDataSource == null) {
            return;
        }
        // softDel 0 means the robot is still present; otherwise only a toast is shown.
        if (robotCtoModel.softDel == 0) {
            String groupName = "";
            boolean isAdmin = false;
            Group group = msgDataSource.group;
            // Without a group, groupName is empty and groupAdmin is "false".
            if (group != null) {
                if (!TextUtils.isEmpty(group.groupName)) {
                    groupName = group.groupName;
                }
                isAdmin = group.isGroupManagerIsMe();
            }
            Uri uri = Uri.parse("miniapp://imbu/group/robot.html");
            // Query values are encoded by the Uri builder.
            String url = uri.buildUpon().appendQueryParameter("groupId", msgDataSource.groupId)
                    .appendQueryParameter("groupName", groupName)
                    .appendQueryParameter("groupAdmin", String.valueOf(isAdmin))
                    .appendQueryParameter("redirectToDetail", "true")
                    .appendQueryParameter("robotId", robotCtoModel.robotId)
                    .build().toString();
            Logger.debug("edmund", url);
            MiniAppActivity.startWithBuilder(activity, new MiniAppParams.MiniAppParamsBuilder().withAppId("imbu").withUrl(url));
        } else {
            Toast.makeText(activity, R.string.group_robot_robot_is_removed, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the same URL as openRobotGroup but without the softDel check.
     */
    public static void openRobotDetail(Activity activity, String robotId, MsgDataSource msgDataSource) {
        if (TextUtils.isEmpty(robotId) || msgDataSource == null) {
            return;
        }
        String groupName = "";
        boolean isAdmin = false;
        Group group = msgDataSource.group;
        if (group != null) {
            if (!TextUtils.isEmpty(group.groupName)) {
                groupName = group.groupName;
            }
            isAdmin = group.isGroupManagerIsMe();
        }
        Uri uri = Uri.parse("miniapp://imbu/group/robot.html");
        String url = uri.buildUpon().appendQueryParameter("groupId", msgDataSource.groupId)
                .appendQueryParameter("groupName", groupName)
                .appendQueryParameter("groupAdmin", String.valueOf(isAdmin))
                .appendQueryParameter("redirectToDetail", "true")
                .appendQueryParameter("robotId", robotId)
                .build().toString();
        Logger.debug("edmund", url);
        MiniAppActivity.startWithBuilder(activity, new MiniAppParams.MiniAppParamsBuilder().withAppId("imbu").withUrl(url));
    }

    private void openUriFile(Uri uri, boolean isSendSelect) {
        if (uri == null) {
            return;
        }
        sendFileByPath(uri.getPath(), isSendSelect);
    }

    /**
     * 设置工作状态信息
     */
    private void updateWorkStatus(Group cgp, PersonDetail cpd) {
        if (!TeamSettings.isNewStatusSetting() || cpd == null
                || TextUtils.isEmpty(cpd.workStatusJson)) {
            return;
        }

        StatusInfo info = new StatusInfo(cpd.workStatusJson);
        // An empty emoji leaves the icon id at 0.
        Integer statusIcon = 0;
        if (!TextUtils.isEmpty(info.getEmoji())) {
            statusIcon = TextFormatter.workStatusIcons.get(info.getEmoji());
        }
        titleBar.updateGroupStatus(cgp, cpd, info, statusIcon);

    }

    /**
     * 设置聊天界面的顶部title
     */
    private void updateTopTitle(Group agp, PersonDetail apd, View.OnClickListener cb) {
        Group cgp = agp;
        if (cgp != null) {
            titleBar.setChatTopTitle(cgp);
        } else if (!TextUtils.isEmpty(userId)) {
            cgp = new Group();
            cgp.groupType = 1;
            cgp.groupId = userId;
            cgp.groupName = title;
            titleBar.setChatTopTitle(cgp);
        }

        // The work status gets the original argument, which may be null, not the Group built
        // above.
        updateWorkStatus(agp, apd);
    }
    private int currentMode = -1;
    private BottomPanel bottomPanel2;
    private View networkFailedView;

    private View.OnClickListener avatarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String openId = null;

            if (group != null && group.groupType == 1) {
                // For a single chat the peer's id is taken only when exactly one participant id is
                // present.
                if (group.paticipantIds != null && group.paticipantIds.size() == 1) {
                    openId = group.paticipantIds.get(0);
                }
            } else if (personDetail != null) {
                openId = personDetail.id;
            }
            if (TextUtils.isEmpty(openId)) {
                return;
            }
            // Taps on one's own avatar are ignored.
            if (Me.get().isCurrentMe(openId)) {
                // 点了自己的头像
                return;
            }

            ActivityNavigator.openPersonInfoTracked(ChatActivity.this, openId);
        }
    };

}
