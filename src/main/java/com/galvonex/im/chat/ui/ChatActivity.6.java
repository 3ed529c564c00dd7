package com.galvonex.im.chat.ui;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.melvenix.android.config.AppConfig;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.data.team.FeatureSwitchUtil;
import com.melvenix.android.data.team.TeamSettings;
import com.melvenix.android.data.team.UserPrefs;
import com.melvenix.android.network.ApiClient;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.activity.MyFileActivity;
import com.melvenix.android.ui.callback.ChatCallback;
import com.melvenix.android.util.ActivityGuard;
import com.melvenix.android.util.DisplayUtils;
import com.melvenix.android.util.ScreenUtils;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtil;
import com.melvenix.android.util.TraceUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.ui.utils.TipUtil;
import com.galvonex.im.AtItem;
import com.galvonex.im.MarkBlockHelper;
import com.galvonex.im.chat.adapter.ChatAdapterWrapper;
import com.galvonex.im.chat.dialog.ConfirmDialogHelper;
import com.galvonex.im.chat.view.BannerPopup;
import com.galvonex.im.fetch.FetchMsgManager;
import com.galvonex.imsdk.util.ImThreadPool;
import com.galvonex.logging.Logger;
import com.galvonex.request.GetAtMeMsgOfGroupRequest;
import com.galvonex.ui.activity.FullScreenInputActivity;
import com.galvonex.ui.activity.KdFileMainActivity;
import com.galvonex.ui.callback.ChatHost;
import com.galvonex.utils.PermissionChecker;
import com.galvonex.utils.dialog.MyDialogBase;
import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 会话聊天界面
 */
public class ChatActivity extends SwipeBackActivity implements ChatCallback,
        MarkBlockHelper.MarkBlockHost, ChatHost {

    private static final String TAG_INPUT = "Chat_SoftKB";

    private static final int INPUT_MODE_TEXT = 0;
    private static final int INPUT_MODE_VOICE = 3;

    private Handler uiHandler = null;
    private FrameLayout functionItemLayout;
    private FrameLayout centerFrame;
    private ImageView mergeButtonIcon;
    private View goToTagView;
    private FrameLayout collectionLayout;
    private ImageView collectionButtonIcon;
    private TextView forwardMsgText;
    private ImageButton menuButton;
    private ImageButton voiceButton;
    private ImageButton moreButton;
    private ImageButton faceButton;
    private ImageButton atButton;
    private ImageButton picButton;
    private EditText inputEditText;
    private Button sendButton;
    private RelativeLayout inputContainer;
    private FrameLayout bigInputLayout;
    private ImageView bigInputIcon;
    private TextView bigInputDraftText;

    // ── Draft management ───────────────────────────────────────────
    private String draft;
    private boolean draftSaveDisabled = false;

    private String tag;

    public String firstUnreadMsgId;
    private String earliestMsgId;
    private String jumpUpMsgId;
    private String jumpUpTime;

    // ── Message list ──────────────────────────────────────────────
    public ChatAdapterWrapper messageAdapter;
    public List<RecMessageItem> messages;
    public FetchMsgManager chatHelper;

    // ── State ──────────────────────────────────────────────────────
    public int groupUnreadCount = 0;
    private boolean initFetchDone = false;
    private boolean isSyncDone = false;
    private boolean hasAtMeTip;

    // ── At-me ──────────────────────────────────────────────────────
    private List<GetAtMeMsgOfGroupRequest.AtMeMessage> atMeMessages;

    // ── Views ──────────────────────────────────────────────────────

    private BannerPopup bannerPopup;

    private RelativeLayout leftLayout;
    private RelativeLayout collectionBanner;
    private TextView footerText;
    private TextView hintText;
    private LinearLayout footerLeft;
    private LinearLayout footerRight;
    private LinearLayout bottomBar;
    private LinearLayout bottomPanel;
    private FrameLayout deleteLayout;
    private FrameLayout bottomFrame;
    private ImageView atIcon;

    // ── Group info ─────────────────────────────────────────────────
    private Group group;
    private String groupId;
    private String userId;
    private String publicId;
    private int groupType = -1;

    /**
     * Atomic because it is written from both the permission callback and the touch handler.
     */
    private AtomicBoolean isMenuShowing = new AtomicBoolean(false);

    private boolean tracelessMode = false;
    private boolean importantMessage = false;
    private int inputMode = 1;
    /**
     * Tri-state: null until keyboard visibility is first known.
     */
    private Boolean isTyping = null;
    private Runnable onKeyboardHiddenTask;

    private List<AtItem> markBlocks;

    // ── Reply ──────────────────────────────────────────────────────
    private SendMessageItem replyItem = null;

    private void initViews() {
        menuButton = findViewById(R.id.chat_bottom_btn_mode);
        voiceButton = findViewById(R.id.chat_bottom_btn_voice);
        moreButton = findViewById(R.id.chat_bottom_btn_more);
        atButton = findViewById(R.id.chat_bottom_btn_aite);
        faceButton = findViewById(R.id.chat_bottom_btn_face);
        picButton = findViewById(R.id.chat_bottom_btn_pic);

        inputEditText = findViewById(R.id.chat_bottom_edit_input);
        inputContainer = findViewById(R.id.chat_bottom_rl_input);
        inputEditText.addTextChangedListener(mTextWatcher);
        MarkBlockHelper.attach(inputEditText, this);
        bigInputLayout = findViewById(R.id.fl_enter_big_input);
        bigInputIcon = findViewById(R.id.iv_enter_big_input);
        bigInputDraftText = findViewById(R.id.tv_enter_big_input_draft);

        footerRight = findViewById(R.id.chat_bottom_ll_tab);
        footerLeft = findViewById(R.id.chat_bottom_ll_mainMenu);
        sendButton = findViewById(R.id.chat_bottom_btn_send);
        footerText = findViewById(R.id.chat_bottom_btn_voice_send);

        bottomBar = findViewById(R.id.msg_bottom);

        bottomPanel = findViewById(R.id.msg_more_bottom);
        deleteLayout = findViewById(R.id.delete_msg);
        centerFrame = findViewById(R.id.merge_msg);
        bottomFrame = findViewById(R.id.forward_msg);
        collectionLayout = findViewById(R.id.collection_msg);

        atIcon = findViewById(R.id.delete_msg_image_view);

        mergeButtonIcon = findViewById(R.id.merge_msg_image_view);
        collectionButtonIcon = findViewById(R.id.collection_msg_image_view);
        forwardMsgText = findViewById(R.id.forward_msg_text_view);
        functionItemLayout = findViewById(R.id.session_function_item_layout);

        leftLayout = findViewById(R.id.tag_bottom);
        collectionBanner = findViewById(R.id.collection_banner);
        goToTagView = findViewById(R.id.go_to_tag);
        goToTagView.setOnClickListener(bottomClickListener);

        deleteLayout.setOnClickListener(bottomClickListener);
        centerFrame.setOnClickListener(bottomClickListener);
        bottomFrame.setOnClickListener(bottomClickListener);

        collectionLayout.setOnClickListener(bottomClickListener);
        bigInputIcon.setOnClickListener(bottomClickListener);
        bigInputDraftText.setOnClickListener(bottomClickListener);

        initBottomViews();
    }

    private void openMyFile() {
        TraceUtil.traceClick("msg_myfile");
        if (!UserPrefs.isPersonalSpace()) {
            // Both paths use request code 4, so the result is handled the same way.
            KdFileMainActivity.open(this, true, false, groupId, 4);
        } else {
            Intent intent = new Intent(this, MyFileActivity.class);
            intent.putExtra("selectFileMode", true);
            // Secure files are hidden for this one fixed user id and for ids ending in
            // AppConfig.extSuffix.
            boolean enableSec = !(userId != null && (userId.equals("XT-0060b6fb-b5e9-4764-a36d-e3be66276586") || userId.endsWith(AppConfig.extSuffix)));
            if (enableSec) {
                // An external group also hides secure files. A null group leaves them enabled.
                enableSec = group == null || !group.isExtGroup();
            }
            intent.putExtra("extra_show_secfile", enableSec);
            startActivityForResult(intent, 4);
        }
    }

    private void clearReplyItem() {
        replyItem = null;
        // In traceless mode the traceless hint is kept rather than cleared.
        if (!tracelessMode) {
            inputEditText.setHint("");
        }
    }

    private boolean hasReplyTarget() {
        return replyItem != null;
    }

    private void toggleImportantMode() {
        TraceUtil.traceClick("msg_important");
        // The reply target is cleared first, then the hint is replaced by the important-mode hint
        // or emptied.
        clearReplyItem();
        importantMessage = !importantMessage;
        if (importantMessage) {
            inputContainer.setBackgroundResource(R.drawable.bg_messge_bottom_box_important);
            inputEditText.setHint(R.string.message_important_tip);
        } else {
            inputContainer.setBackgroundResource(R.drawable.bg_messge_bottom_box_normal);
            inputEditText.setHint("");
        }
    }

    private void exitImportantMode() {
        if (importantMessage) {
            importantMessage = false;
            inputContainer.setBackgroundResource(R.drawable.bg_messge_bottom_box_normal);
            inputEditText.setHint("");
        }
    }

    private void toggleTracelessMode() {
        TraceUtil.traceClick("msg_notrace");
        // Entering or leaving traceless mode always drops important mode.
        importantMessage = false;
        tracelessMode = !tracelessMode;
        if (tracelessMode) {
            // Traceless mode switches input via showEmotionMenu, disables voice (alpha 115 of
            // 255), hides big input and limits text to 140 characters.
            showEmotionMenu(INPUT_MODE_VOICE);
            voiceButton.setEnabled(false);
            voiceButton.setAlpha(115);
            inputContainer.setBackgroundResource(R.drawable.bg_messge_bottom_box_traceless);
            bigInputLayout.setVisibility(View.GONE);
            inputEditText.setHint(R.string.message_traceless_hint);
            inputEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(140)});
        } else {
            inputContainer.setBackgroundResource(R.drawable.bg_messge_bottom_box_normal);
            inputEditText.setHint("");
            bigInputLayout.setVisibility(View.VISIBLE);
            voiceButton.setAlpha(255);
            voiceButton.setEnabled(true);
            // Toggling off sets a 10000-character limit. exitTracelessMode sets 100000 instead.
            inputEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10000)});
        }
    }

    private void exitTracelessMode() {
        if (tracelessMode) {
            tracelessMode = false;
            voiceButton.setEnabled(true);
            voiceButton.setAlpha(255);
            inputContainer.setBackgroundResource(R.drawable.bg_messge_bottom_box_normal);
            bigInputLayout.setVisibility(View.VISIBLE);
            inputEditText.setHint("");
            inputEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100000)});
        }
    }

    private void openImagePicker() {
        openMediaPicker(ChatActivity.this, 10);
    }

    private void openFullScreenInput() {
        String replyPrefix = "";
        if (replyItem != null) {
            // The reply prefix is built from the reply person's name and passed to the full-screen
            // editor. The editor opens with request code 103 and no transition animation.
            replyPrefix = getString(R.string.ext_466) + replyItem.replyPersonName;
        }
        Intent intent = FullScreenInputActivity.createIntent(
                ChatActivity.this, groupId, groupType,
                isAtAllEnabled(), replyPrefix);
        startActivityForResult(intent, 103);
        overridePendingTransition(0, 0);
    }

    private boolean isVoiceModeActive() {
        // The voice button's tag tells whether voice input is currently shown
        if (voiceButton != null) {
            Boolean selected = (Boolean) voiceButton.getTag();
            if (selected != null && selected) {
                showEmotionMenu(INPUT_MODE_VOICE);
                return true;
            }
        }
        return false;
    }

    private void initListeners() {
        menuButton.setOnClickListener(bottomClickListener);
        voiceButton.setOnClickListener(bottomClickListener);
        moreButton.setOnClickListener(bottomClickListener);
        atButton.setOnClickListener(bottomClickListener);
        faceButton.setOnClickListener(bottomClickListener);
        picButton.setOnClickListener(bottomClickListener);
        sendButton.setOnClickListener(bottomClickListener);

        findViewById(R.id.record_dialog).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consumes every touch so nothing under the record overlay reacts while it is
                // shown.
                return true;
            }
        });

        footerText.setOnTouchListener(new View.OnTouchListener() {
            // Drag distance of 100dp in pixels. Moving the finger further than this above the
            // voice button switches the gesture into its cancel zone.
            private final int h = ScreenUtils.dp2px(getApplicationContext(), 100.0F);

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Raw MotionEvent action codes: 0 is down, 1 is up, 3 is cancel and 2 is move.
                if (event.getAction() == 0) {
                    // The permission check is asynchronous, so recording starts only inside the
                    // callback and only when it is granted. On denial a toast is always shown, but
                    // the runtime request is made only from API 23 (M) upward.
                    PermissionChecker.check(new PermissionChecker.ResultCallback() {
                        @Override
                        public void onResult(boolean granted) {
                            if (granted) {
                                footerText.setPressed(true);
                                isMenuShowing.set(false);
                                startVoiceRecord();
                                return;
                            }
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                requestPermissions(new String[]{"android.permission.RECORD_AUDIO"}, 101);
                            }
                            ToastUtil.show(ChatActivity.this, getString(R.string.toast_59));
                        }
                    });
                } else if (event.getAction() == 1 || event.getAction() == 3) {
                    // getY is relative to this view, so it is negative above it. A release or
                    // cancel beyond -h calls stopVoiceRecord(false), and one anywhere else calls
                    // stopVoiceRecord(true).
                    if (event.getY() < -this.h) {
                        stopVoiceRecord(false);
                    } else {
                        stopVoiceRecord(true);
                    }
                    TraceUtil.traceClick("session_voice_talk");
                } else if (event.getAction() == 2) {
                    // While recording, isMenuShowing follows whether the finger is inside the
                    // cancel zone. A granted press resets it to false.
                    if (event.getY() < -this.h) {
                        isMenuShowing.set(true);
                    } else {
                        isMenuShowing.set(false);
                    }
                }
                return true;
            }
        });
    }

    private void showTextInput() {
        showEmotionMenu(INPUT_MODE_TEXT);
        inputEditText.requestFocus();
    }

    private void hideRecordDialog() {
        findViewById(R.id.record_dialog).setVisibility(View.GONE);
    }

    private void hideFloatingPanel() {
        if (bannerPopup != null && bannerPopup.isShowing()) {
            bannerPopup.dismiss();
        }
    }

    private void onSoftKeyboardHide() {
        Logger.debug(TAG_INPUT, "onSoftKeyboardHide");
        isTyping = false;
        // The hidden-keyboard task runs at most once, then is cleared.
        if (onKeyboardHiddenTask != null) {
            onKeyboardHiddenTask.run();
            onKeyboardHiddenTask = null;
        }
    }

    private boolean isSoftKeyboardShowing() {
        // A null isTyping means unknown, and it counts as not showing.
        boolean showing = isTyping != null && isTyping;
        Logger.debug(TAG_INPUT, "isSoftKeyboardMaybeShowing = " + showing);
        return showing;
    }

    private void showConfirmBeforeAction() {
        // Once the dialog is shown, the switch is marked right away, whether or not the user
        // confirms. The action runs only on confirm.
        if (FeatureSwitchUtil.isSendConfirmEnabled()) {
            ConfirmDialogHelper.show(this, new MyDialogBase.DialogConfirmListener() {
                @Override
                public void onConfirm(View v) {
                    performPendingAction();
                }
            });
            FeatureSwitchUtil.markSendConfirmShown();
        } else {
            performPendingAction();
        }
    }

    private void showHintToast() {
        TipUtil.showTip(this, getString(R.string.ext_495));
    }

    private void saveDraft() {
        // When disabled, the stored draft is left as it was.
        if (draftSaveDisabled) return;
        XTMessageDataHelper.saveDraft(this, groupId, publicId,
                inputEditText.getText().toString(),
                MarkBlockHelper.toJsonString(markBlocks));
    }

    private void restoreDraft() {
        String draftText = null;
        List<AtItem> restoredMarks = null;
        // A draft in memory wins over the stored one. In that case restoredMarks stays null, so
        // markBlocks is cleared, and mark blocks are only restored from storage.
        if (!StringUtils.isEmpty(draft)) {
            draftText = draft;
        } else {
            draftText = XTMessageDataHelper.loadDraftText(this, groupId, publicId);
            if (!TextUtils.isEmpty(draftText)) {
                String marksJson = XTMessageDataHelper.loadDraftMarkBlocks(groupId);
                restoredMarks = MarkBlockHelper.parseMarkBlocksFromString(marksJson);
            }
        }
        if (!TextUtils.isEmpty(draftText)) {
            showEmotionMenu(INPUT_MODE_TEXT);
            ChatActivity.setInputText(inputEditText, draftText);
            // Mark blocks are set after the text, so the color spans are applied to the text just
            // inserted.
            markBlocks = restoredMarks;
            MarkBlockHelper.applyColorSpans(getResources(),
                    inputEditText.getText(), restoredMarks);
            // The keyboard is hidden so a restored draft does not pop it open.
            ActivityGuard.hideKeyboard(this);
        }
    }

    private void traceSessionOpen() {
        if (group == null) return;
        String sessionType;
        // groupType 2 is traced as multi-person and 1 as one-to-one. Other types are traced only
        // when the group is a public account.
        if (group.groupType == 2) {
            sessionType = "多人消息";
        } else if (group.groupType == 1) {
            sessionType = "单人消息";
        } else {
            if (!group.isPublicAccount()) return;
            sessionType = "公共号消息";
        }
        TraceUtil.traceEvent("session_open", sessionType);
    }

    private int countAtMeAfter() {
        if (!initFetchDone || messageAdapter == null
                || TextUtils.isEmpty(messageAdapter.firstVisibleSendTime)
                || atMeMessages == null || atMeMessages.size() <= 0) {
            return 0;
        }
        // Finds the first at-me item whose sendTime sorts before firstVisibleSendTime. The times
        // are compared as strings, so the order is lexicographic.
        int index = DisplayUtils.findIndex(atMeMessages, new DisplayUtils.Matcher() {
            private boolean isEarlierThan(GetAtMeMsgOfGroupRequest.AtMeMessage item) {
                try {
                    return item.sendTime.compareTo(messageAdapter.firstVisibleSendTime) < 0;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            }

            @Override
            public boolean matches(Object o) {
                return isEarlierThan((GetAtMeMsgOfGroupRequest.AtMeMessage) o);
            }
        });
        // Counts the items from the first match to the end of the list. For example, with 5 items
        // and the first match at index 2, the result is 3. With no match the result is 0.
        return index != -1 ? atMeMessages.size() - index : 0;
    }

    private boolean canLoadMoreRange() {
        // All of these must hold: the initial fetch is finished, a jump-up id and time are set,
        // and jumpUpTime is strictly earlier (as a string) than the last visible send time.
        return initFetchDone
                && !TextUtils.isEmpty(jumpUpMsgId)
                && !TextUtils.isEmpty(jumpUpTime)
                && messageAdapter != null
                && !TextUtils.isEmpty(messageAdapter.lastVisibleSendTime)
                && jumpUpTime.compareTo(messageAdapter.lastVisibleSendTime) < 0;
    }

    private boolean shouldLoadMoreHistory() {
        // A pending at-me tip always suppresses loading more history.
        if (hasAtMeTip) {
            return false;
        }
        // Needs no earliest id yet, a finished initial fetch, a known first unread id, and at
        // least 10 unread messages.
        boolean result = TextUtils.isEmpty(earliestMsgId)
                && initFetchDone
                && !TextUtils.isEmpty(firstUnreadMsgId)
                && groupUnreadCount >= 10;
        // Under this team setting, the loaded message list must also be non-empty.
        if (TeamSettings.isEnabledByDefault()) {
            result = result && messages != null && messages.size() > 0;
        }
        return result;
    }

    private void animateTipIn() {
        hintText.setVisibility(View.VISIBLE);
        // The tip slides in from 100dp to the right over 200 ms.
        hintText.setTranslationX(ScreenUtils.dp2px(this, 100.0F));
        hintText.animate().translationX(0.0F)
                .setInterpolator(new DecelerateInterpolator())
                .setDuration(200L).start();
    }

    // Offers a quick send for an image that was added to the gallery within the last minute
    private boolean checkRecentPhoto() {
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = new String[]{"_data", "date_added"};
        Cursor cursor = null;
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date());
            calendar.add(Calendar.MINUTE, -1);
            // Sorted by date_added descending, so the first row is the newest image.
            cursor = getContentResolver().query(uri, projection, null, null, projection[1] + " desc");
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                String path = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                // Never offers the photo that was last handled again.
                if (path.equals(Cache.getLastPhotoPath())) return false;
                // Skips the photo when the quick-image view is already showing that same path.
                if (findViewById(R.id.quick_image_layout).getVisibility() == View.VISIBLE
                        && path.equals(findViewById(R.id.quick_imageView).getTag())) {
                    return false;
                }
                File imgFile = new File(path);
                // Only a file modified within the last 60000 ms (one minute) qualifies.
                if (imgFile.exists() && System.currentTimeMillis() - imgFile.lastModified() < 60000) {
                    // Drops any pending 2 and 3 messages so only one pair stays queued. Message 2
                    // carries the path, and message 3 follows 15000 ms later.
                    uiHandler.removeMessages(2);
                    uiHandler.removeMessages(3);
                    Message msg = uiHandler.obtainMessage(2);
                    msg.getData().putString("quick_send_img", path);
                    uiHandler.sendMessage(msg);
                    uiHandler.sendEmptyMessageDelayed(3, 15000);
                    return true;
                }
            }
        } catch (Exception e) {
            Logger.error("ImageFileObserver", e.getMessage(), e);
        } finally {
            if (cursor != null) {
                try {
                    // Close errors are swallowed so the finally block cannot replace the return
                    // value with an exception.
                    cursor.close();
                } catch (Exception skip) {
                }
            }
        }
        return false;
    }

    private void updateGroupInputType() {
        if (group != null) {
            // The in-memory group is updated at once. The database write runs through ApiClient
            // with empty callbacks, so its failures are ignored.
            group.inputType = inputMode;
        }
        ApiClient.request(null, new ApiClient.RequestCallback<Object>() {
            @Override
            public void onFailure(Object o, AbsException e) {
            }

            @Override
            public void onSuccess(Object o) {
            }

            @Override
            public void run(Object o) throws AbsException {
                createDataHelper().updateInputType(groupId, inputMode);
            }
        });
    }

    private void refreshDraftIndicator() {
        if (TextUtils.isEmpty(groupId)) {
            bigInputDraftText.setVisibility(View.GONE);
            bigInputIcon.setVisibility(View.VISIBLE);
            return;
        }
        // The draft lookup runs on the DB pool, and the views are changed back on the UI thread.
        // An empty groupId skips the query and shows the icon.
        ImThreadPool.getDbPool().submit(new Runnable() {
            @Override
            public void run() {
                final String text = XTMessageDataHelper.getDraftText(groupId);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (TextUtils.isEmpty(text)) {
                            bigInputDraftText.setVisibility(View.GONE);
                            bigInputIcon.setVisibility(View.VISIBLE);
                        } else {
                            bigInputIcon.setVisibility(View.GONE);
                            bigInputDraftText.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        });
    }

    private void onInitFetchDone() {
        Logger.debug("yzj-im", "ChatActivity initFetchDone, compensate = " + isSyncDone);
        initFetchDone = true;
        // If a sync finished before the initial fetch, one compensating fetch runs from the last
        // synced id. The flag is cleared so this happens once. messageAdapter must be non-null
        // here.
        if (isSyncDone) {
            String lastMsgId = messageAdapter.findSyncedMsgId();
            Logger.debug("yzj-im",
                    "ChatActivity initFetchDone, do compensate fetch, lastSyncMsgId = " + lastMsgId);
            if (!TextUtils.isEmpty(lastMsgId)) {
                String direction = FetchMsgManager.getQueryDirection();
                chatHelper.requestMsgList(lastMsgId, direction, 103);
            }
            isSyncDone = false;
        }
        refreshAtTip();
    }

    private XTMessageDataHelper createDataHelper() {
        // Type 3 is used when a publicId is set, otherwise 0.
        int type = !TextUtils.isEmpty(publicId) ? 3 : 0;
        return new XTMessageDataHelper(this, type, publicId);
    }

}
