package com.galvonex.im.chat.ui;

import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.event.bus.Subscribe;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.GroupChangeEvent;
import com.melvenix.android.data.team.UserPrefs;
import com.melvenix.android.domain.FillInMsgEvent;
import com.melvenix.android.event.GroupFileSchemeEvent;
import com.melvenix.android.event.JoinToForwardEvent;
import com.melvenix.android.event.UnknownEvent;
import com.melvenix.android.event.UserWorkStatusEvent;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.callback.ChatCallback;
import com.melvenix.android.ui.push.PushHelper;
import com.melvenix.android.ui.view.MorePanel;
import com.melvenix.android.ui.viewmodel.ChatView;
import com.melvenix.android.util.DeviceUtils;
import com.melvenix.android.util.DisplayUtils;
import com.melvenix.android.util.EventBusHelper;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtil;
import com.melvenix.android.util.TraceUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.message.MessageSender;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.support.helper.SupportHelper;
import com.dornemex.eas.eclite.ui.EContactApplication;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.dornemex.eas.eclite.ui.widget.LoadingPopupWindow;
import com.dornemex.eas.eclite.ui.widget.MenuPopupWindow;
import com.galvonex.camera.CameraPicker;
import com.galvonex.chatfile.ui.FolderDetailActivity;
import com.galvonex.chatfile.ui.GroupFileMainActivity;
import com.galvonex.common.util.DateUtils;
import com.galvonex.domain.ConfigItem;
import com.galvonex.euterpelib.VoiceManager;
import com.galvonex.im.MarkBlock;
import com.galvonex.im.MarkBlockHelper;
import com.galvonex.im.chat.adapter.ChatAdapterWrapper;
import com.galvonex.im.chat.adapter.action.AudioPlayController;
import com.galvonex.im.event.CompensateQuickExprEvent;
import com.galvonex.im.event.ConcernRuleChangeEvent;
import com.galvonex.im.event.ReceiveQuickExprEvent;
import com.galvonex.imsdk.util.ImPrefsHelper;
import com.galvonex.logging.Logger;
import com.galvonex.permission.PermissionCallback;
import com.galvonex.permission.PermissionUtils;
import com.galvonex.request.GetAtMeMsgOfGroupRequest;
import com.galvonex.ui.listener.ChatDataListener;
import com.galvonex.update.UpdateChecker;
import com.galvonex.utils.ConfigUtils;
import com.galvonex.utils.StatusBarStyler;
import com.galvonex.utils.dialog.DialogFactory;
import com.galvonex.utils.dialog.MyDialogBase;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatActivity extends SwipeBackActivity implements ChatCallback, MarkBlockHelper.MarkBlockHost, ChatDataListener {

    private EditText inputEditText;
    private ChatView chatViewModel;
    private RelativeLayout bannerLayout;
    private GroupChangeEvent conversation;
    public PopupWindow popupWindow;
    //底部inset超过该高度时视为软键盘
    private int softKeyboardMinHeight;
    public String firstUnreadMsgId;//第一条未读消息的Id
    private List<GetAtMeMsgOfGroupRequest.AtMeMessage> atMeMessages;
    private String jumpUpMsgId;
    private String jumpUpMsgSeq;
    private String groupLastReadMsgId;//最后一条已读消息的msgId
    private LinearLayout bottomPanel;
    private FrameLayout deleteLayout;
    public ChatAdapterWrapper messageAdapter;
    private MenuPopupWindow currentMenuPopup;
    private LoadingPopupWindow loadingPopup;
    public int statusBarHeight;
    private MorePanel bottomPanel2;
    private VoiceManager voiceManager;
    private Group group;
    private String groupId;
    private List<MarkBlock> markBlocks;
    private boolean initialized = false;
    private boolean isMultiSelecting = false;
    /**
     * Cleared and set back to null in onDestroy.
     */
    public List<RecMessageItem> pendingMessages = null;
    public int groupUnreadCount = 0;//当进入聊天列表时，群组未读数
    private ChatEventListener busListener = new ChatEventListener();
    /**
     * Saved and restored across recreation, and never null after onCreate.
     */
    public ArrayList<String> belowNewMsgDividerIds = new ArrayList<>();
    /**
     * Starts at -1; onFillInMsgEvent resets it to -1 before switching modes.
     */
    private int currentInputMode = -1;
    private AtomicBoolean isRecording = new AtomicBoolean(false);
    /**
     * Boxed so it can stay null until set; this class only ever assigns false, in onPause.
     */
    private Boolean isTyping = null;
    /**
     * Set by JoinToForwardEvent.
     */
    private boolean forwardPending = false;//是否立即转发

    @Override
    public void onBackPressed() {
        // Each back press undoes only the topmost layer, in this order: popup, menu, more panel,
        // reply, other consumers, recording, banner, input panel. Only when none applies is the
        // activity finished.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            return;
        }

        // 点击菜单列表
        if (null != currentMenuPopup && currentMenuPopup.isShowing()) {
            currentMenuPopup.dismiss();
            return;
        }

        if (null != bottomPanel2 && bottomPanel2.isShow()) {
            bottomPanel2.hide();
            return;
        }

        // The reply is dropped only while the input is empty; with typed text, back falls through
        // to the later checks.
        if (hasReplyTarget() && TextUtils.isEmpty(inputEditText.getText().toString())) {// 有回复消息未删除 并且输入框无输入内容
            clearReplyItem();
            return;
        }

        if (consumeBackPress()) {
            return;
        }

        // 录音中 屏蔽back键
        if (!isFinishing() && findViewById(R.id.record_dialog).getVisibility() == View.VISIBLE) {
            return;
        }

        if (!isFinishing()) {
            if (null != bannerLayout && bannerLayout.getVisibility() == View.VISIBLE) {
                bannerLayout.setVisibility(View.GONE);
                return;
            }
        }

        // 点击返回键，关掉inputlayout
        if (!isFinishing() && bottomPanel.getVisibility() == View.VISIBLE) {
            onMessageReceived(null);
            return;
        }
        super.onBackPressed();
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onCompensateQuickExprEvent(CompensateQuickExprEvent event) {
        Logger.info("yzj-im", "ChatActivity onCompensateQuickExprEvent, event = " + event);
        if (TextUtils.isEmpty(event.msgId)) {
            return;
        }
        // Events for other groups, or with a null groupId, are ignored.
        if (!(event.groupId != null && event.groupId.equals(groupId))) {
            return;
        }
        if (null == messageAdapter) {
            return;
        }
        RecMessageItem item = messageAdapter.findMessageById(event.msgId);
        if (item == null) {
            return;
        }
        if (item.quickExprs == null) {
            item.quickExprs = new ArrayList<>();
        }
        // The whole reaction list is replaced with the event's list rather than merged.
        item.quickExprs.clear();
        item.quickExprs.addAll(event.exprs);
        messageAdapter.notifyItemChanged(messageAdapter.mMessages.indexOf(item));
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onConcernRuleChangeEvent(ConcernRuleChangeEvent event) {
        notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fag_xtchat_new);
        // Threshold in px for telling a keyboard from a plain navigation-bar inset. For example,
        // 100dp is 200px at density 2.0.
        softKeyboardMinHeight = DisplayUtils.dip2px(this, 100.0F);
        initActionBar();
        Logger.info("yzj-im", "ChatActivity onCreate intent: "
                + (getIntent() == null ? "null" : getIntent().toUri(0)));
        StatusBarStyler styler = new StatusBarStyler();
        styler.setMode(1);
        styler.setStatusBarColor(0);
        styler.setImmersive(true);
        styler.apply(this);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.chat_lay), new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat compat) {
                int systemWindowInsetBottom = compat.getSystemWindowInsetBottom();
                int paddingBottom = view.getPaddingBottom();
                int min = Math.min(paddingBottom, systemWindowInsetBottom);
                int max = Math.max(paddingBottom, systemWindowInsetBottom);
                Logger.debug("Chat_SoftKB", "chatLay onApplyWindowInsets, curPaddingBottom=" + paddingBottom
                        + ", min=" + min + ", max=" + max);
                // 底部inset由0变化超过阈值，视为软键盘弹出或收起
                if (min == 0 && max > ChatActivity.this.softKeyboardMinHeight) {
                    Logger.debug("Chat_SoftKB",
                            "chatLay onApplyWindowInsets, height changed more than 100dp, guessSoftKBHeight = " + max);
                    ImPrefsHelper.saveSoftKeyboardHeight(max);
                    if (paddingBottom == 0) {
                        ChatActivity.this.onSoftKeyboardShow();
                    } else {
                        ChatActivity.this.onSoftKeyboardHide();
                    }
                }
                Logger.debug("Chat_SoftKB", "chatLay onApplyWindowInsets, 1");
                // The bottom padding always mirrors the current bottom inset, so the chat area
                // shrinks above the keyboard or navigation bar. Nothing is relaid out when they
                // already match.
                if (paddingBottom != systemWindowInsetBottom) {
                    Logger.debug("Chat_SoftKB", "chatLay onApplyWindowInsets, 2, sysBottom=" + systemWindowInsetBottom);
                    view.setPadding(0, view.getPaddingTop(), 0, systemWindowInsetBottom);
                    view.requestLayout();
                    view.invalidate();
                    // Only when the inset drops to 0 is the layout pass repeated once more, 100 ms
                    // later.
                    if (systemWindowInsetBottom == 0) {
                        view.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Logger.debug("Chat_SoftKB", "chatLay onApplyWindowInsets, 3");
                                view.requestLayout();
                                view.invalidate();
                            }
                        }, 100L);
                    }
                }
                // The insets are returned unconsumed, so child views of this layout still receive
                // them.
                return compat;
            }
        });
        ViewCompat.setOnApplyWindowInsetsListener((FrameLayout) findViewById(R.id.titlebar_container),
                new OnApplyWindowInsetsListener() {
                    @Override
                    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat compat) {
                        // Stays 0 until the first inset dispatch reaches the title bar, and is
                        // refreshed on every later dispatch.
                        ChatActivity.this.statusBarHeight = compat.getSystemWindowInsetTop();
                        view.setPadding(0, compat.getSystemWindowInsetTop(), 0, 0);
                        return compat;
                    }
                });
        ViewGroup fakeTitleBar = (ViewGroup) findViewById(R.id.titlebar_fake_container);
        FrameLayout statusBarColorView = (FrameLayout) fakeTitleBar.findViewById(R.id.fl_status_bar_color);
        ViewCompat.setOnApplyWindowInsetsListener(fakeTitleBar, new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat compat) {
                statusBarColorView.setPadding(0, compat.getSystemWindowInsetTop(), 0, 0);
                return compat;
            }
        });
        TypedValue value = new TypedValue();
        int complexToDimensionPixelSize;
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, value, true)) {
            complexToDimensionPixelSize = TypedValue.complexToDimensionPixelSize(value.data,
                    getResources().getDisplayMetrics());
        } else {
            complexToDimensionPixelSize = 0;
        }
        if (complexToDimensionPixelSize > 0) {
            // The list's top padding is status bar plus action bar, e.g. 72 + 168 = 240px. This
            // listener is only installed when actionBarSize resolves to a positive size.
            final int actionBarHeight = complexToDimensionPixelSize;
            ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.recyclerView), new OnApplyWindowInsetsListener() {
                @Override
                public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat compat) {
                    view.setPadding(0, compat.getSystemWindowInsetTop() + actionBarHeight, 0, view.getPaddingBottom());
                    return compat;
                }
            });
        }
        registerSwipeBack(this);
        PushHelper.cancelNotification(this);
        // onPause and onDestroy skip most of their work while this is false.
        initialized = false;
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dornemex.xt.chatactivity_close");
        filter.addAction("light_app_share_chat");
        filter.addAction("com.dornemex.xt.net_state");
        filter.addAction("com.dornemex.network.connect.success");
        filter.addAction("light_app_share");
        registerReceiver(globalReceiver, filter);
        LocalBroadcastManager.getInstance(this).registerReceiver(translationReceiver, new IntentFilter("MSG_TRANSLATION_CHANGE"));
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(transferReceiver, new IntentFilter("com.galvonex.im.msg.SendMsgManager.UPLOAD_PROGRESS_ACTION"));
        restoreArguments(getIntent().getExtras());
        initView();
        loadInitialData();
        // Config refresh is flagged when the query returns null or nothing.
        List<ConfigItem> configs = ConfigUtils.queryConfigs("2", "1");
        if (configs == null || configs.size() == 0) {
            ConfigUtils.setNeedRefresh(true);
        }
        // Restored values overwrite whatever restoreArguments and loadInitialData set above. The
        // keys must match those written in onSaveInstanceState.
        if (savedInstanceState != null) {
            groupUnreadCount = savedInstanceState.getInt("groupUnreadCount");
            firstUnreadMsgId = savedInstanceState.getString("unreadMsgId");
            groupLastReadMsgId = savedInstanceState.getString("groupLastReadMsgId");
            atMeMessages = savedInstanceState.getParcelableArrayList("atMeMsgs");
            belowNewMsgDividerIds = savedInstanceState.getStringArrayList("belowAreNewMsgsDividerBackingIds");
            // A missing key gives null; the list is kept non-null because other code adds to it.
            if (belowNewMsgDividerIds == null) {
                belowNewMsgDividerIds = new ArrayList<>();
            }
        }
        // The greenrobot bus handles the ThreadMode.MAIN subscribers and stays registered from
        // here until the first line of onDestroy. The @Subscribe handlers from com.event.bus go
        // through EventBusHelper, registered in onResume and unregistered in onPause.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        // The bus is unregistered first, so no MAIN-thread events arrive during teardown.
        EventBus.getDefault().unregister(this);
        if (null != voiceManager) {
            voiceManager.stopPlay(false);
        }
        if (null != messageAdapter) {
            messageAdapter.onDestroy();
        }
        if (null != pendingMessages) {
            pendingMessages.clear();
            pendingMessages = null;
        }
        dismissAnnouncementDialog();
        clearGroupPopups();
        dismissAnnouncementPopup();
        // super.onDestroy always runs; the receivers and popups below are released only when
        // initialized is true.
        super.onDestroy();
        if (!initialized) {
            return;
        }
        if (null != currentMenuPopup) {
            currentMenuPopup.dismiss();
            currentMenuPopup = null;
        }
        if (null != loadingPopup) {
            loadingPopup.dismiss();
            loadingPopup = null;
        }
        AudioPlayController.getInstance().release();
        unregisterReceiver(globalReceiver);
        // Unregistering is wrapped in try/catch so a failure here does not stop the remaining
        // cleanup.
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(translationReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(transferReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ImageUitls.releaseCache();
        ((MelvenixApplication) getApplication()).releaseWakeLock();
        chatViewModel.onDestroy();
        EventBusHelper.unregister(busListener);
    }

    @Subscribe
    public void onFillInMsgEvent(FillInMsgEvent event) {
        // Nothing happens unless there is reply text to fill in.
        if (!StringUtils.isEmpty(event.mReply)) {
            String replyMsgId = null;
            JSONObject object = null;
            JSONArray desc = null;
            if (!TextUtils.isEmpty(event.param)) {
                try {
                    object = new JSONObject(event.param);
                } catch (JSONException e) {
                    e.printStackTrace();
                    object = null;
                }
                if (object != null) {
                    replyMsgId = object.optString("replyMsgId");
                    desc = object.optJSONArray("desc");
                }
            }
            // optString yields "" for a missing key, so a reply target is set only when replyMsgId
            // is present and non-empty.
            if (object != null && !TextUtils.isEmpty(replyMsgId)) {
                SendMessageItem item = new SendMessageItem();
                item.msgType = 2;
                item.replyMsgId = replyMsgId;
                // Each field is copied only when non-empty, leaving the item's default otherwise.
                String replyPersonName = object.optString("replyPersonName");
                if (!TextUtils.isEmpty(replyPersonName)) {
                    item.replyPersonName = replyPersonName;
                }
                String replyPersonId = object.optString("replyPersonId");
                if (!TextUtils.isEmpty(replyPersonId)) {
                    item.replyPersonId = replyPersonId;
                }
                String replySummary = object.optString("replySummary");
                if (!TextUtils.isEmpty(replySummary)) {
                    item.replySummary = replySummary;
                }
                String replyTitle = object.optString("replyTitle");
                if (!TextUtils.isEmpty(replyTitle)) {
                    item.replyTitle = replyTitle;
                }
                String replyImgUrl = object.optString("replyImgUrl");
                if (!TextUtils.isEmpty(replyImgUrl)) {
                    item.replyImgUrl = replyImgUrl;
                }
                String replyUri = object.optString("replyURI");
                if (!TextUtils.isEmpty(replyUri)) {
                    item.replyURI = replyUri;
                }
                // -1 marks a missing replyType, and the default is kept in that case.
                int replyType = object.optInt("replyType", -1);
                if (replyType != -1) {
                    item.replyType = replyType;
                }
                setReplyMessage(item);
            }
            // The text must be in the EditText before the mark blocks are applied to its Editable.
            // The parsed blocks are also kept in markBlocks.
            setInputText(inputEditText, event.mReply);
            if (object != null && desc != null) {
                List<MarkBlock> blocks = markBlocks = MarkBlockHelper.parseMarkBlocks(desc);
                MarkBlockHelper.applyMarkBlocks(getResources(), inputEditText.getText(), blocks);
            }
            // The recorded mode goes back to its initial -1 before switching to mode 0.
            currentInputMode = -1;
            switchInputMode(0, true);
        }
    }

    @Subscribe
    public void onGroupFileSchemeEvent(GroupFileSchemeEvent event) {
        TraceUtil.traceEvent(null, "groupfile_file_fromwhich");
        // In a disabled group, a dialog is shown and no file screen is opened.
        if (null != group && !group.isEnable()) {
            String title = "";
            String content = getResources().getString(R.string.not_in_group_tips);
            DialogFactory.show(this, title, content,
                    getResources().getString(R.string.confirm), null);
            return;
        }

        Uri uri = event.getUri();
        String fileUri = uri.getQueryParameter("folderId");
        String fileName = uri.getQueryParameter("folderName");

        // A blank folderId opens the group file list; otherwise that folder is opened directly.
        if (StringUtils.isBlank(fileUri))
            GroupFileMainActivity.startForResult(this, group.groupId, group.isGroupManagerIsMe(), 1, -1);
        else
            FolderDetailActivity.start(this,
                    fileUri,
                    group.isGroupManagerIsMe(),
                    fileName, groupId, -1);
    }

    @Subscribe
    public void onJoinToForwardEvent(JoinToForwardEvent event) {
        // Forwarding is flagged before multi-select opens; multi-select is only entered if not
        // already active, and the delete bar is hidden.
        forwardPending = true;
        if (!isMultiSelecting) {
            setMultiSelectUi(null, true);
        }
        deleteLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // This runs even before initialization completes.
        if (isSoftKeyboardShowing()) {
            isTyping = false;
        }

        if (!initialized) {
            return;
        }

        // Any running voice recording is stopped before the draft is saved and the view model
        // paused.
        if (isRecording.get()) {
            stopVoiceRecord(false);
        }
        EventBusHelper.unregister(this);
        if (AudioPlayController.getInstance().isPlaying()) {
            AudioPlayController.getInstance().onPause();
        }
        saveDraft();
        updateGroupInputType();
        messageAdapter.unregisterSensor();
        chatViewModel.onPause();
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveQuickExprEvent(ReceiveQuickExprEvent event) {
        Logger.info("yzj-im", "ChatActivity onReceiveQuickExprEvent, event = " + event);
        if (TextUtils.isEmpty(event.msgId)) {
            return;
        }
        if (!(event.groupId != null && event.groupId.equals(groupId))) {
            return;
        }
        if (null == messageAdapter) {
            return;
        }
        // Only the current user's own "add" on a message whose formatted send time sorts, as a
        // string, before the adapter's topMsgSeq (older than anything loaded) becomes the jump-up
        // target. This runs even when the message itself is not loaded.
        if (event.sendTime > 0L && "add".equals(event.action) && Me.get().isCurrentMe(event.personId)) {
            String msgSeq = DateUtils.formatTimestamp(event.sendTime);
            if (msgSeq.compareTo(messageAdapter.topMsgSeq) < 0) {
                Logger.info("yzj-im", "ChatActivity onReceiveQuickExprEvent, updateJumpUpButton due to quick expr notify");
                jumpUpMsgId = event.msgId;
                jumpUpMsgSeq = msgSeq;
                refreshAtTip();
            }
        }
        RecMessageItem item = messageAdapter.findMessageById(event.msgId);
        if (item == null) {
            return;
        }
        if (item.quickExprs == null) {
            item.quickExprs = new ArrayList<>();
        }
        // "add" never creates duplicates, "del" removes one occurrence, and any other action
        // leaves the list as is but still refreshes the row.
        if ("add".equals(event.action)) {
            if (!item.quickExprs.contains(event.expr)) {
                item.quickExprs.add(event.expr);
            }
        } else if ("del".equals(event.action)) {
            item.quickExprs.remove(event.expr);
        }
        messageAdapter.notifyItemChanged(messageAdapter.mMessages.indexOf(item));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For request code 101, a toast is shown unless exactly one permission was requested and
        // granted.
        if (requestCode == 101
                && !(grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
            ToastUtil.showToast(this, getString(R.string.toast_59));
        }
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults, new PermissionCallback() {
            @Override
            public void onGranted(int grantedCode, List<String> perms) {
                // Code 1005 chains a camera permission check before opening the camera with
                // request code 13. Denials in either step are ignored.
                if (grantedCode == 1005) {
                    ChatActivity.this.checkCameraPermission(new PermissionCallback() {
                        @Override
                        public void onGranted(int code, List<String> list) {
                            CameraPicker.openCamera(ChatActivity.this, 13);
                        }

                        @Override
                        public void onDenied(int code, List<String> list) {
                        }
                    });
                } else if (grantedCode == 1006) {
                    if (DisplayUtils.isSupported(ChatActivity.this)) {
                        SupportHelper.start(ChatActivity.this);
                    } else {
                        ChatActivity.this.showConfirmBeforeAction();
                    }
                } else if (grantedCode == 2003) {
                    ChatActivity.this.stopVoiceRecord(true);
                }
            }

            @Override
            public void onDenied(int deniedCode, List<String> perms) {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventBusHelper.register(this);
        EContactApplication.activityResumed();//新增标记Activity刚刚onresum
        if (chatViewModel != null) {
            chatViewModel.onResume();
        }
        MessageSender.setActiveGroupId(groupId);
        UserPrefs.setCurrentGroupId(groupId);

        // A group change held while paused is replayed once here, then dropped.
        if (conversation != null) {
            busListener.onGroupChangeEvent(conversation);
            conversation = null;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("unreadMsgId", firstUnreadMsgId);
        outState.putString("groupLastReadMsgId", groupLastReadMsgId);
        outState.putInt("groupUnreadCount", groupUnreadCount);
        // @-me messages are saved only when countAtMeAfter() is positive; otherwise null is stored
        // and restores as null.
        outState.putParcelableArrayList("atMeMsgs", countAtMeAfter() > 0 ? (ArrayList) atMeMessages : null);
        outState.putStringArrayList("belowAreNewMsgsDividerBackingIds", belowNewMsgDividerIds);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Clears the current group id set in onResume.
        UserPrefs.setCurrentGroupId("");
    }

    @Subscribe
    public void onUnKnownEvent(UnknownEvent event) {

        // Cancel does nothing; confirm starts an update check with false.
        DialogFactory.show(this, "", getString(R.string.tip_low_version), DeviceUtils.getStringById(R.string.cancel), new MyDialogBase.DialogConfirmListener() {
            @Override
            public void onConfirm(View v) {

            }
        }, DeviceUtils.getStringById(R.string.sure), new MyDialogBase.DialogConfirmListener() {
            @Override
            public void onConfirm(View v) {
                UpdateChecker checker = new UpdateChecker(ChatActivity.this);
                checker.checkUpdate(false);
            }
        });
    }

    @Subscribe
    @Deprecated
    public void onUserWorkStatusEvent(UserWorkStatusEvent event) {
        if (null != messageAdapter) {
            messageAdapter.notifyDataSetChanged();
        }
    }
}
