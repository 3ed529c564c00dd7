package com.galvonex.im.chat.ui;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.os.SystemClock;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.melvenix.android.config.AppConfig;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.PersonCache;
import com.melvenix.android.data.prefs.TipsPrefs;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.activity.EmotionEditActivity;
import com.melvenix.android.ui.callback.ChatCallback;
import com.melvenix.android.ui.view.ChatPanelPopup;
import com.melvenix.android.ui.viewmodel.ChatView;
import com.melvenix.android.util.ActivityGuard;
import com.melvenix.android.util.ActivityNavigator;
import com.melvenix.android.util.AppLinkUtils;
import com.melvenix.android.util.DeviceUtils;
import com.melvenix.android.util.StorageUtils;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtil;
import com.melvenix.android.util.TraceUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.message.MessageSender;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.model.XtMenu;
import com.dornemex.eas.eclite.model.utils.MsgTransformer;
import com.dornemex.eas.eclite.ui.PublicInfoActivity;
import com.galvonex.ecosystem.request.IsSpaceMainUserRequest;
import com.galvonex.euterpelib.VoiceManager;
import com.galvonex.group.at.AtMemberActivity;
import com.galvonex.im.MarkBlock;
import com.galvonex.im.MarkBlockHelper;
import com.galvonex.im.chat.adapter.ChatAdapterWrapper;
import com.galvonex.imsdk.util.ImThreadPool;
import com.galvonex.location.data.YZJLocation;
import com.galvonex.logging.Logger;
import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.bean.PictureFile;
import com.galvonex.mediapicker.bean.VideoFile;
import com.galvonex.mediapicker.builder.MediaPickerBuilder;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.networksdk.network.Response;
import com.galvonex.ui.activity.SelectLocationActivityV2;
import com.galvonex.ui.callback.MenuActionCallback;
import com.galvonex.utils.AsyncTaskUtils;
import com.galvonex.utils.ExtIdUtils;
import com.galvonex.utils.dialog.DialogFactory;
import com.galvonex.utils.dialog.MyDialogBase;
import com.galvonex.web.miniapp.launcher2.MiniAppLauncher;
import com.galvonex.web.ui.WebActivity;
import com.galvonex.web.ui.WebLauncher;
import com.galvonex.web.ui.WebParams;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatActivity extends SwipeBackActivity implements ChatCallback, MarkBlockHelper.MarkBlockHost, MenuActionCallback {
    private EditText inputEditText;
    private ArrayList<Object> extraItems;
    private ChatView chatViewModel;
    private boolean autoSend;
    private TextView newMsgButton;
    private String msgSendTime;
    private String locateMsgId;
    private String draft;
    private boolean isFromNewMembers;
    private String customerServiceEventData;
    private LinearLayout bottomPanel;
    public ChatAdapterWrapper messageAdapter;
    private SendMessageItem recordingItem;
    private Runnable onKeyboardHiddenTask;
    private boolean isSpaceMainUser;
    private TextView recordButton;
    private ChatPanelPopup inputPanel;
    private TextView unreadTextView;
    private VoiceManager voiceManager;
    private Group group;
    private String groupId;
    private Uri mUri;
    private List<MarkBlock> markBlocks;
    private String msgId;
    private PersonDetail personDetail;
    private String publicId;
    private String tag;
    private String title;
    private String userId;
    private SendMessageItem replyItem = null;
    private boolean isVoiceMode = false;
    public int groupUnreadCount = 0;
    private boolean isFromCustomerService = false;
    private long recordStartTime = 0L;
    private Timer timer = null;
    private TimerTask recordTimerTask = null;
    private AtomicBoolean isRecording = new AtomicBoolean(false);
    private boolean isCreate = false;
    private int groupType = -1;
    private String publicUserAvatar = null;
    private Handler uiHandler = null;
    private AudioManager mAudioManager = null;
    private boolean isSelectingAtMember = false;
    private boolean flagV = false;

    /**
     * Null or empty input only shows a toast. A single item goes through share and relay checks
     * unless flagV is set. Several items are merge-forwarded unless flagV is set. flagV is cleared
     * after each flagV forward.
     */
    private void mergeMessages(final List<RecMessageItem> items) {
        if (items == null || items.size() == 0) {
            ToastUtil.show(this, getString(R.string.all_msg_cannot_merge));
            return;
        }
        if (items.size() == 1) {
            if (!flagV) {
                RecMessageItem next = items.get(0);
                if (next != null) {
                    if (canShareMessage(next)) {
                        if (MsgTransformer.ifCanRelay(next)) {
                            ActivityNavigator.forwardRecordWithWarning(this, next, 0, group, group != null && !group.isExtGroup());
                            if (bottomPanel.getVisibility() == 0) {
                                toggleMultiSelect(null, true);
                            }
                        }
                    } else {
                        ToastUtil.show(this, getString(R.string.all_msg_cannot_merge));
                    }
                }
            } else {
                ActivityNavigator.forwardRecords(this, items, 0, group);
                flagV = false;
            }
        } else {
            if (!flagV) {
                ActivityNavigator.forwardMergeRecords(this, items, 0, group);
            } else {
                ActivityNavigator.forwardRecords(this, items, 0, group);
                flagV = false;
            }
        }
        // 0 is View.VISIBLE. A visible bottom panel means multi-select is active, so it is closed
        // after forwarding.
        if (bottomPanel.getVisibility() == 0) {
            toggleMultiSelect(null, true);
        }
    }

    /**
     * Each picture or video is sent as its own task on the IM pool, so files may be sent in any
     * order. Other media types are skipped. isOriginal applies to pictures only. files must not be
     * null.
     */
    private void sendMediaFiles(boolean isOriginal, List<BMediaFile> files) {
        for (BMediaFile file : files) {
            ExecutorService service;
            Runnable runnable;
            if (file instanceof VideoFile) {
                service = ImThreadPool.getExecutor();
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        ChatActivity.this.sendVideoMessage((VideoFile) file);
                    }
                };
            } else {
                if (!(file instanceof PictureFile)) {
                    continue;
                }
                service = ImThreadPool.getExecutor();
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        ChatActivity.this.sendImageMessage(file.getPath(), isOriginal, null);
                    }
                };
            }
            service.execute(runnable);
        }
    }

    private void openMediaPicker(Activity activity, int requestCode) {
        if (!StorageUtils.isSdCardAvailable()) {
            ToastUtil.show(activity, DeviceUtils.getStringById(R.string.toast_57), 1);
            return;
        }
        // Select mode is 1 in text mode and 0 in voice mode.
        MediaPickerBuilder.with(this).setSelectMode(!isVoiceMode ? 1 : 0).start(requestCode);
    }

    private void initView() {
        uiHandler = new UiHandler(this);
        unreadTextView = (TextView) findViewById(R.id.chat_unread);
        initInputViews();
        initListViews();
        newMsgButton = (TextView) findViewById(R.id.tv_bottom_new_msg);
        newMsgButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ChatActivity.this.messageAdapter != null) {
                    ChatActivity.this.messageAdapter.scrollToBottom();
                }
            }
        });
    }

    /**
     * With no group yet, the user id alone decides. Otherwise either the group flag or the group
     * id marks it external.
     */
    private boolean isExtGroup() {
        if (this.group == null && !TextUtils.isEmpty(userId)) {
            return ExtIdUtils.isExtId(userId);
        }
        return group != null && group.isExtGroup() || ExtIdUtils.isExtId(groupId);
    }

    private void selectLocation(YZJLocation location) {
        startActivityForResult(SelectLocationActivityV2.createIntent(this, null, false), 30);
    }

    /**
     * The button is reset on every call. The rest runs only while a timer or timer task exists.
     * Both are nulled at the end, so a second call returns early.
     */
    private void stopRecording(boolean send) {
        Boolean keepRecord = false;
        recordButton.setPressed(false);
        recordButton.setText(R.string.auto_transfer_text);
        if (recordTimerTask == null && timer == null) {
            return;
        }
        isRecording.set(false);
        ((Vibrator) getSystemService("vibrator")).vibrate(100L);
        hideRecordingView();
        // This blocks the calling thread for 300 ms after the vibration and before the recorder is
        // stopped.
        SystemClock.sleep(300L);
        // Cancelling (send == false) also releases voiceManager. The send paths keep it.
        if (!send) {
            voiceManager.stop(keepRecord);
            voiceManager = null;
        } else if (recordingItem.msgLen < 1) {
            recordingItem = null;
            voiceManager.stop(keepRecord);
            ToastUtil.showResource(MelvenixApplication.getContext(), R.string.msg_audio_recorder_short);
        } else {
            // Lengths of 58 or 59 are reported as 60. For example, a 59-second recording is sent
            // with msgLen 60.
            if (recordingItem.msgLen == 59 || recordingItem.msgLen == 58) {
                recordingItem.msgLen = 60;
            }
            voiceManager.stop(true);
        }
        if (mAudioManager != null) {
            mAudioManager.abandonAudioFocus(null);
            mAudioManager = null;
        }
        recordTimerTask.cancel();
        timer.cancel();
        timer.purge();
        recordTimerTask = null;
        timer = null;
        recordStartTime = 0L;
    }

    private void openAtMember(boolean byHand) {
        // Only groups with more than one participant and a non-empty groupId open the picker.
        // isSelectingAtMember is set before launching, and the result returns under request code
        // 100.
        if (group != null && group.paticipantIds != null && group.paticipantIds.size() > 1) {
            if (TextUtils.isEmpty(groupId)) {
                return;
            }
            isSelectingAtMember = true;
            Intent intent = AtMemberActivity.createIntent(this, groupId);
            if (byHand) {
                intent.putExtra("isEnterAtByHand", true);
            }
            startActivityForResult(intent, 100);
        }
    }

    /**
     * Replying clears any typed text and resets input state. Voice mode is switched to text with
     * the keyboard shown. The hint then carries the replied person's name.
     */
    private void startReply(SendMessageItem replyItem) {
        this.replyItem = replyItem;
        inputEditText.setText("");
        resetInputState();
        if (isVoiceMode) {
            switchToTextInput();
            showSoftInput();
        }
        inputEditText.setHint(getString(R.string.ext_466) + replyItem.replyPersonName);
        TraceUtil.event("msg_reply");
    }

    private void openPublicInfo(PersonDetail detail) {
        // A negative hasOpened means the detail page is not opened. Without a detail, the first
        // participant of the group is used as the user id.
        if (detail != null && detail.hasOpened < 0) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(this, PublicInfoActivity.class);
        if (detail != null) {
            intent.putExtra("userId", detail.id);
            intent.putExtra("header", detail);
        } else if (group != null && group.paticipantIds != null && !group.paticipantIds.isEmpty()) {
            intent.putExtra("userId", group.paticipantIds.get(0));
        }
        intent.putExtra("isFromChat", true);
        if (group != null) {
            intent.putExtra("groupId", group.groupId);
        }
        startActivityForResult(intent, 3);
        overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
    }

    private void restoreArguments(Bundle bundle) {
        if (bundle != null) {
            isCreate = bundle.getBoolean("isCreate", false);
            groupId = bundle.getString("groupId");
            msgId = bundle.getString("msgId");
            // The same "msgId" value fills both msgId and locateMsgId.
            locateMsgId = bundle.getString("msgId");
            msgSendTime = bundle.getString("msgSendTime");
            // The active group is set from groupId even when groupId is null.
            MessageSender.setActiveGroup(groupId);
            publicId = bundle.getString("publicId");
            userId = bundle.getString("userId");
            groupType = bundle.getInt("extra_group_type", -1);
            publicUserAvatar = bundle.getString("publicUserAvatar");
            personDetail = (PersonDetail) bundle.getSerializable("personDetail");
            tag = bundle.getString("tag");
            title = bundle.getString("title");
            extraItems = (ArrayList<Object>) bundle.getSerializable("shareObject");
            groupUnreadCount = bundle.getInt("groupUnreadCount");
            draft = bundle.getString("draft");
            autoSend = bundle.getBoolean("auto", false);
            customerServiceEventData = bundle.getString("intent_eventdata_from_customer_service");
            isFromCustomerService = bundle.getBoolean("intent_is_from_customer_service", false);
            isFromNewMembers = bundle.getBoolean("isFromNewMembers", false);
        } else if ((mUri = getIntent().getData()) != null) {
            AppLinkUtils.handleLaunch(this);
            userId = AppLinkUtils.getParam(getIntent().getData(), "userId");
            msgId = AppLinkUtils.getParam(getIntent().getData(), "msgId");
            locateMsgId = AppLinkUtils.getParam(getIntent().getData(), "msgId");
            groupId = AppLinkUtils.getParam(getIntent().getData(), "groupId");
            msgSendTime = AppLinkUtils.getParam(getIntent().getData(), "scheme_todomsg_sendtime");
            draft = AppLinkUtils.getParam(getIntent().getData(), "draft");
            autoSend = Boolean.parseBoolean(AppLinkUtils.getParam(getIntent().getData(), "auto"));
        } else {
            super.finish();
        }
    }

    /**
     * If the soft keyboard is up, the panel cannot be shown straight away. The keyboard is hidden
     * first and the panel is shown later through onKeyboardHiddenTask. With no keyboard, overlays
     * are closed and the panel opens at once.
     */
    private void showInputPanel(View view, int panelType) {
        if (isSoftKeyboardShown()) {
            boolean hideSoftInputFromWindow = ((InputMethodManager) getSystemService("input_method"))
                    .hideSoftInputFromWindow(view.getWindowToken(), 0, new ResultReceiver(new Handler()) {
                @Override
                protected void onReceiveResult(int resultCode, Bundle resultData) {
                    super.onReceiveResult(resultCode, resultData);
                    Logger.log("Chat_SoftKB",
                            "ChatActivity \u8868\u60c5/\u52a0\u53f7\u70b9\u51fb\uff0c\u5173\u95ed\u8f6f\u952e\u76d8\u6210\u529f resultCode="
                            + resultCode);
                    // 3 is InputMethodManager.RESULT_HIDDEN, meaning the keyboard really went from
                    // shown to hidden. onSoftKeyboardHide is then called again 200 ms later, in
                    // addition to whatever normally reports the hide.
                    if (resultCode == 3) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Logger.log("Chat_SoftKB",
                                        "ChatActivity \u8868\u60c5/\u52a0\u53f7\u70b9\u51fb\uff0c\u5173\u95ed\u8f6f\u952e\u76d8\u6210\u529f\uff0c\u8865\u507f\u8c03\u7528\u4e00\u6b21onSoftKeyboardHide ");
                                ChatActivity.this.onSoftKeyboardHide();
                            }
                        }, 200L);
                    }
                }
            });
            Logger.log("Chat_SoftKB",
                    "ChatActivity \u8868\u60c5/\u52a0\u53f7\u70b9\u51fb\uff0c\u8c03\u7528hideSoftInputFromWindow\u5b8c\u6bd5\uff0chideSucc="
                    + hideSoftInputFromWindow);
            // Shown once the soft keyboard has been hidden
            onKeyboardHiddenTask = new Runnable() {
                @Override
                public void run() {
                    ChatActivity.this.inputPanel.show(panelType);
                }
            };
            // A false return means no hide took place, so no hide event may follow.
            // onSoftKeyboardHide is called directly so the panel is still shown.
            if (!hideSoftInputFromWindow) {
                onSoftKeyboardHide();
            }
        } else {
            ActivityGuard.closeOverlays(this);
            inputPanel.show(panelType);
        }
    }

    private void changeInputMode(int mode) {
        switchInputMode(mode, false);
    }

    private void sendMsg() {
        sendTextMessage(inputEditText.getText().toString(), markBlocks, true);
    }

    private void deleteMessage(RecMessageItem item) {
        TraceUtil.event("msg_del");
        AsyncTaskUtils.run(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                boolean deleted = false;
                try {
                    // A message without msgId is only removed from the list, not from storage. It
                    // still counts as deleted. An exception leaves the item in the list.
                    if (!StringUtils.isEmpty(item.msgId)) {
                        MsgCacheItem.delete(ChatActivity.this.groupId, item);
                        ChatActivity.this.createDataHelper().deleteMsg(ChatActivity.this.groupId, item.msgId, false);
                    }
                    deleted = true;
                } catch (Exception e) {
                    Logger.e("ChatActivity", "deleteMsg: " + e.getMessage());
                }
                emitter.onNext(deleted);
                emitter.onComplete();
            }
        }, new Consumer<Boolean>() {
            @Override
            public void accept(Boolean deleted) throws Exception {
                if (deleted) {
                    ChatActivity.this.messageAdapter.removeItem(item);
                }
            }
        });
    }

    private void loadPersonDetail(String personId) {
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) {
                ChatActivity.this.personDetail = PersonCache.getInstance().getPerson(personId);
                emitter.onNext(new Object());
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                updateTopTitle(group, personDetail, avatarClickListener);
            }
        });
    }

    private void checkSpaceMainUser(String id) {
        // Only ids ending in "_ext" are checked. replace removes every occurrence, not just the
        // suffix: "a_ext_b_ext" becomes "a_b".
        if (id != null && id.endsWith("_ext")) {
            String spaceUserId = id.replace("_ext", "");
            NetworkClient.getInstance().send(new IsSpaceMainUserRequest(spaceUserId, new Response.Listener<Boolean>() {
                @Override
                protected void onFail(NetworkException e) {
                }

                @Override
                protected void onSuccess(Boolean result) {
                    // A null result counts as false. On failure the previous value is kept.
                    ChatActivity.this.isSpaceMainUser = result != null && result;
                }
            }));
        }
    }

    public void forwardMessage(RecMessageItem attach) {
        chatViewModel.forward(attach, this, groupId);
    }

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        titleBar.setTitlebarBackground(getResources().getColor(R.color.fc6));
        updateTopTitle(group, personDetail, avatarClickListener);
        titleBar.setRightBtnStatus(View.VISIBLE);
        titleBar.setRightBtnIcon(R.drawable.selector_common_btn_details);

        // The title-bar back button goes through interceptBack and then finish. The fake title
        // bar's back button uses onBackPressed instead.
        titleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (interceptBack()) {
                    return;
                }
                finish();
            }
        });
        findViewById(R.id.v_fake_titlebar_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChatActivity.this.onBackPressed();
            }
        });
    }

    /**
     * An unread count wins over reachTop. A count of 3 shows "3". A count of 0 with reachTop shows
     * the back-to-bottom icon with no text. Otherwise the button is hidden.
     */
    public void showNewMsgButton(int unreadCount, boolean reachTop) {
        if (unreadCount > 0) {
            newMsgButton.setVisibility(View.VISIBLE);
            newMsgButton.setBackgroundResource(R.drawable.selector_bottom_new_msg);
            newMsgButton.setText(String.valueOf(unreadCount));
        } else if (reachTop) {
            newMsgButton.setVisibility(View.VISIBLE);
            newMsgButton.setBackgroundResource(R.drawable.selector_back_to_bottom);
            newMsgButton.setText("");
        } else {
            newMsgButton.setVisibility(View.GONE);
        }
    }

    public void sendEmojiMessage(String emotionName, String fileId, String content) {
        // Nothing is sent when fileId or emotionName is null, or when building the JSON fails.
        if (fileId == null || emotionName == null) {
            return;
        }

        SendMessageItem item = new SendMessageItem();
        String name = "[" + emotionName + "]";
        // The reported size is random in whole KiB from 20 * 1024 = 20480 to 24 * 1024 = 24576
        // bytes.
        String size = "" + (new Random().nextInt(5) + 20) * 1024;
        // Unix time in seconds, used for both mtime and uploadDate.
        String mtime = "" + System.currentTimeMillis() / 1000L;
        try {
            item.msgType = 8;
            JSONObject json = new JSONObject();
            json.put("name", name);
            json.put("ext", "png");
            json.put("size", size);
            json.put("file_id", fileId);
            json.put("mtime", mtime);
            json.put("emojiType", "original");
            json.put("ftype", 2);
            json.put("uploadDate", mtime);
            item.groupId = groupId;
            item.toUserId = userId;
            // The length counts the brackets: "smile" becomes "[smile]", giving 7.
            item.msgLen = Integer.parseInt("" + name.length());
            item.content = "[" + content + "]";
            item.param = json.toString();

            sendItem(item);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void refreshView() {
        super.refreshView();
        notifyDataSetChanged();
    }

    @Override
    public void showEmotionEditDialog() {
        DialogFactory.show(this, getString(R.string.ext_492), "",
                DeviceUtils.getStringById(R.string.cancel), null, getString(R.string.ext_493),
                new MyDialogBase.DialogConfirmListener() {
            @Override
            public void onConfirm(View view) {
                ActivityNavigator.start(ChatActivity.this, EmotionEditActivity.class);
            }
        });
    }

    /**
     * An existing group decides alone, and personDetail is used only when there is no group. "2"
     * means external and "1" is returned otherwise.
     */
    @Override
    public String getChatType() {
        String extType = "2";
        if (group != null) {
            if (group.isExtGroup()) {
                return extType;
            }
        } else if (personDetail != null && personDetail.isExtPerson()) {
            return extType;
        }
        return "1";
    }

    public void withdrawMessage(RecMessageItem item, boolean byVoiceFix) {
        if (item == null) {
            return;
        }
        // Messages older than the configured withdraw window get a dialog naming the limit and are
        // not withdrawn.
        if (!MsgTransformer.ifMsgCanWithdraw(item, AppConfig.getMsgWithdrawMinutes())) {
            DialogFactory.show(this, null,
                    getResources().getString(R.string.msg_withdraw_timeout, String.valueOf(AppConfig.getMsgWithdrawMinutes())),
                    DeviceUtils.getStringById(R.string.sure), null);
            return;
        }
        // The first manual withdraw shows a one-time tip. Voice-fix withdraws never show it.
        if (!byVoiceFix && TipsPrefs.shouldShow("chat_withdraw_tips")) {
            TipsPrefs.markShown("chat_withdraw_tips");
            DialogFactory.show(this, null,
                    getResources().getString(R.string.msg_withdraw_tips, String.valueOf(AppConfig.getMsgWithdrawMinutes())),
                    DeviceUtils.getStringById(R.string.sure), null);
        }
        SendMessageItem withdrawItem = new SendMessageItem();
        withdrawItem.groupId = groupId;
        withdrawItem.toUserId = userId;
        // The withdraw is sent as a new type-9 message whose param names the original msgId. The
        // "voice_fix" marker is added only for voice-fix withdraws.
        withdrawItem.msgType = 9;
        withdrawItem.content = getString(byVoiceFix ? R.string.fix_voice_content : R.string.ext_496);
        JSONObject json = new JSONObject();
        try {
            json.put("type", "withdrawMsg");
            json.put("withdrawMsgId", item.msgId);
            if (byVoiceFix) {
                json.put("withdrawMsgBy", "voice_fix");
            }
            withdrawItem.param = json.toString();
        } catch (JSONException e) {
        }
        sendItem(withdrawItem);
        TraceUtil.event("msg_withdraw");
    }

    public void openMenuItem(XtMenu info, RecMessageItem attach, int index, Group group) {
        // With an app id, a mini app is tried first and the web launcher is the fallback. Request
        // code 15 is used only for app id "10541", otherwise -1.
        if (!StringUtils.isBlank(info.getAppid())) {
            if (MiniAppLauncher.instance.tryOpen(this, info.getAppid(), info.getUrl()))
                return;
            WebLauncher.start(this, new WebParams
                    .Builder()
                    .setAppId(info.getAppid())
                    .setUrlParams(info.getUrl())
                    .setTitle(info.getName())
                    .setRecMsg(attach)
                    .setRecMsgAttachIndex(index)
                    .setGroup(group)
                    .setStartReqCode(TextUtils.equals("10541", info.getAppid()) ? 15 : -1));
        } else {
            if (ActivityGuard.isBlocked(ChatActivity.this)) {
                //屏蔽了其中的点击触发
                return;
            }
            // 如果是访问URL
            if (!StringUtils.isEmpty(info.getUrl())) {
                WebActivity.start(this, new WebParams
                        .Builder()
                        .setUrlParams(info.getUrl())
                        .setTitle(info.getName())
                        .setRecMsg(attach)
                        .setRecMsgAttachIndex(index)
                        .setShowMenu(canShareText(info.getUrl()))
                        .setGroup(group));
            }
        }
    }

    @Override
    public void showMenu(XtMenu menu, String url) {
        String sign = "miniapp";
        String menuUrl = new Uri.Builder()
                .scheme(sign)
                .authority(menu.getAppid())
                .encodedQuery(url)
                .toString();
        if (MiniAppLauncher.instance.tryOpenUri(this, menu.getAppid(), menuUrl))
            return;

        WebLauncher.openByAppIdNameUrl(this, menu.getAppid(), menu.getName(), url);
    }
}
