package com.galvonex.im.chat.ui;

import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import com.melvenix.android.dailog.DialogBottom;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.dao.MsgSliceDao;
import com.melvenix.android.data.GroupChangeEvent;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.callback.ChatCallback;
import com.melvenix.android.ui.view.InputPanel;
import com.melvenix.android.ui.view.KeyboardListener;
import com.melvenix.android.ui.viewmodel.ChatViewModel;
import com.melvenix.android.util.ActivityGuard;
import com.melvenix.android.util.DeviceUtils;
import com.melvenix.android.util.LoadingDialogManager;
import com.melvenix.android.util.MenuTraceUtil;
import com.melvenix.android.util.ToastUtil;
import com.melvenix.android.util.TraceUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.model.XtMenu;
import com.dornemex.eas.eclite.ui.widget.LoadingPopupWindow;
import com.dornemex.eas.eclite.ui.widget.MenuPopupWindow;
import com.galvonex.domain.ChatBannerBean;
import com.galvonex.domain.DomainItem;
import com.galvonex.euterpelib.VoiceManager;
import com.galvonex.euterpelib.VoicePlayer;
import com.galvonex.telnomex_263_meeting.MeetingCallback;
import com.galvonex.telnomex_263_meeting.bean.CreateMeetingRespBean;
import com.galvonex.telnomex_263_meeting.bean.PartyBean;
import com.galvonex.telnomex_263_meeting.MeetingHelper;
import com.galvonex.im.AtItem;
import com.galvonex.im.MarkBlockHelper;
import com.galvonex.im.chat.adapter.ChatAdapterWrapper;
import com.galvonex.im.chat.view.ChatBannerPopup;
import com.galvonex.im.fetch.FetchMsgManager;
import com.galvonex.imsdk.util.ImThreadPool;
import com.galvonex.mediapicker.MediaPicker;
import com.galvonex.request.GetAtMeMsgOfGroupRequest;
import com.galvonex.todonoticenew.TodoNoticeActivity;
import com.galvonex.ui.activity.announcement.AnnouncementPopupWindow;
import com.galvonex.ui.callback.UiCallback;
import com.galvonex.ui.presenter.ChatPresenter;
import com.galvonex.ui.view.AnnouncementDialog;
import com.galvonex.utils.ResourceUtils;
import com.galvonex.utils.dialog.DialogFactory;
import com.galvonex.utils.dialog.MyDialogBase;
import com.galvonex.utils.DateFormats;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

public class ChatActivity extends SwipeBackActivity implements ChatCallback, MarkBlockHelper.MarkBlockHost, UiCallback {
    EditText inputEditText;
    private Button sendButton;
    private View networkFailedView;
    private ArrayList<Object> moreItems;
    private ChatViewModel chatViewModel;
    private TextView newMsgButton;
    private RelativeLayout bannerLayout;
    private ChatBannerPopup bannerPopup;
    private ImageView atIcon;
    private ImageView mergeButtonIcon;
    private ImageView collectionButtonIcon;
    private TextView forwardMsgText;
    TextView badgeText;
    private View goToTagView;
    private ChatPresenter presenter;
    private AnnouncementDialog announcementDialog;
    private DialogBottom bottomDialog;
    private AnnouncementPopupWindow announcementPopup;
    private boolean hasNewAnnouncement;
    private boolean announcementDialogClosed;
    private ChatBannerBean pendingBanner;
    private ChatBannerBean currentBanner;
    public FetchMsgManager chatHelper;
    private boolean isAtMeLoaded;
    private GroupChangeEvent conversation;
    private List<PersonDetail> personDetails;
    private Map<String, String> extras;
    public PopupWindow popupWindow;
    private TextView hintText;
    private int groupType;
    private boolean fromSearch;
    private String groupTitle;
    private String groupLastReadMsgId;
    public String earliestMsgId;
    private List<GetAtMeMsgOfGroupRequest.AtMeMessage> atMeMessages;
    private String jumpUpMsgId;
    private String jumpUpTime;
    private String customerServiceEventData;
    public List<RecMessageItem> messages;
    private ViewGroup chatBackground;
    private String draft;
    private boolean fromNewMembers;
    private String fromSource;
    private LinearLayout bottomBarWrapper;
    private LinearLayout bottomBar;
    private FrameLayout functionItemLayout;
    private RelativeLayout inputContainer;
    private RelativeLayout collectionBanner;
    private FrameLayout bigInputFrame;
    private FrameLayout collectionLayout;
    private FrameLayout bottomFrame;
    private FrameLayout centerFrame;
    public ChatAdapterWrapper messageAdapter;
    private SendMessageItem pendingSendItem;
    private MenuPopupWindow currentMenuPopup;
    private LoadingPopupWindow clickMenuPopup;
    private Runnable onKeyboardHiddenTask;
    private boolean hasAtMeTip;
    private ObjectAnimator hideTipAnimator;
    private boolean multiSelectMode;
    public int scrollState;
    private ImageButton modeButton;
    private ImageButton voiceButton;
    private ImageButton moreButton;
    private ImageButton faceButton;
    private ImageButton picButton;
    private ImageButton atButton;
    private RelativeLayout leftLayout;
    private FrameLayout bigInputLayout;
    private ImageView bigInputIcon;
    private TextView bigInputDraftText;
    private LinearLayout footerLeft;
    private LinearLayout footerRight;
    private TextView footerText;
    private InputPanel bottomPanel2;
    private TextView forwardCountText;
    private StringBuilder textBuilder;
    private VoiceManager voiceManager;
    private VoicePlayer voicePlayer;
    private Group group;
    private String groupId;
    private Uri mUri;
    private List<AtItem> markBlocks;
    private List<XtMenu> menu;
    private String msgId;
    private PersonDetail personDetail;
    private String personId;
    private String publicId;
    private String tag;
    private String title;
    private String userId;
    private boolean initialized = false;
    private boolean importantMessage = false;
    private SendMessageItem replyItem = null;
    private boolean tracelessMode = false;
    private boolean forwardPending = false;
    private boolean isFirstLoad = true;
    public List<RecMessageItem> pendingMessages = null;
    public int groupUnreadCount = 0;
    private boolean fromCustomerService = false;
    private ChatEventListener busListener = new ChatEventListener();
    private List<DomainItem> domainList = new ArrayList<>();
    private boolean initFetchDone = false;
    private boolean isSyncDone = false;
    public ArrayList<String> belowNewMsgDividerIds = new ArrayList<>();
    public Map<String, PersonDetail> mentionDetails = new HashMap<>();

    /**
     * Message fetch/refresh/load callback.
     */
    private FetchMsgManager.FetchListener messageCallback = new FetchMsgManager.FetchListener() {
        @Override
        public void onMessagesLoaded(@NonNull List<RecMessageItem> fetchedMessage, String loadedGroupId,
                                     int lastTime, boolean isPullDown, int source) {
            // Results arrive asynchronously. Once the screen is finishing they are dropped, so
            // neither the handler nor the adapter is touched.
            if (isFinishing()) return;

            // Only a non-pull-down fetch cancels pending message 5 and, while sync is still
            // running, posts message 6 after 300 ms. Pull-down loads of older history leave both
            // untouched.
            if (!isPullDown) {
                uiHandler.removeMessages(5);
                if (syncState.isSyncing())
                    uiHandler.sendEmptyMessageDelayed(6, 300L);
            }

            messageAdapter.onMessagesFetched(fetchedMessage, loadedGroupId, lastTime, isPullDown, source);
        }

        @Override
        public void onError(int errorCode, String errorMsg, int source) {
            if (isFinishing()) return;

            // Error 1401004 from source 102 is handled by deleting this group's cached slices and
            // relaunching this screen. The return skips the handler bookkeeping, the toasts and
            // the loadingMore reset below, so the relaunched instance starts its own load.
            if (errorCode == 1401004 && source == 102) {
                // Drop the cached slices and reopen this screen
                MsgSliceDao.deleteSlices(groupId);
                // Copying getIntent() carries over every original extra. setClass pins the target
                // to this class whatever component the old intent named.
                Intent intent = new Intent(getIntent());
                intent.setClass(ChatActivity.this, ChatActivity.class);
                // With CLEAR_TOP the running instance and anything above it in the task are
                // cleared, so the relaunch replaces this screen instead of stacking a second chat
                // on top.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                // Zero enter and exit animations keep the relaunch from showing as a screen
                // transition.
                overridePendingTransition(0, 0);
                return;
            }
            // This is the same handler bookkeeping as on success, but here it runs for every error
            // source, pull-down included.
            uiHandler.removeMessages(5);
            if (syncState.isSyncing())
                uiHandler.sendEmptyMessageDelayed(6, 300L);

            // Sources 101 and 102 fall back to loadPreviousMessages(false) after a failed fetch.
            // Other sources do not.
            if (source == 101 || source == 102) {
                loadPreviousMessages(false);
            }

            // The local "_android_local_no_exist" marker only produces a toast for source 301 and
            // is silent otherwise. Any other non-empty message is shown, except for code 1401004
            // from sources other than 102, which is never toasted.
            if ("_android_local_no_exist".equals(errorMsg)) {
                if (source == 301) {
                    ToastUtil.showResToast(ChatActivity.this, R.string.message_does_not_exist);
                }
            } else if (!TextUtils.isEmpty(errorMsg) && errorCode != 1401004) {
                ToastUtil.showTextToast(ChatActivity.this, errorMsg);
            }

            // loadingMore is cleared on every error path except the relaunch above.
            messageAdapter.loadingMore.set(false);
        }
    };

    /**
     * Broadcast receiver for file transfer events.
     */
    private BroadcastReceiver transferReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing "type" extra reads as -1 and is ignored. Type 1 sets compress state 100
            // with false, type 0 sets 0 with true, and type 2 forwards the progress, defaulting to
            // 0.
            int type = intent.getIntExtra("type", -1);
            switch (type) {
                case 1:
                    // Each branch checks the adapter, since a broadcast can arrive while it is
                    // still unassigned.
                    if (messageAdapter != null) {
                        String msgId = intent.getStringExtra("msg_id");
                        messageAdapter.updateCompressState(100, false, msgId);
                    }
                    break;
                case 0:
                    if (messageAdapter != null) {
                        String msgId = intent.getStringExtra("msg_id");
                        messageAdapter.updateCompressState(0, true, msgId);
                    }
                    break;
                case 2:
                    if (messageAdapter != null) {
                        String msgId = intent.getStringExtra("msg_id");
                        int progress = intent.getIntExtra("progress", 0);
                        messageAdapter.updateFileProgress(progress, msgId);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * -1 means no mode has been chosen yet, so the first mode tap selects mode 2.
     */
    private int currentMode = -1;

    private MeetingCallback meetingCallback = new MeetingCallback() {
        @Override
        public void onSuccess(Object data) {
            // The cast expects a CreateMeetingRespBean. Any other payload throws
            // ClassCastException before the loading dialog is dismissed.
            onMeetingCreated((CreateMeetingRespBean) data);
        }

        public void onMeetingCreated(CreateMeetingRespBean result) {
            LoadingDialogManager.getInstance().dismissLoading();
            StringBuffer participants = new StringBuffer();
            // Only non-empty party ids longer than 12 characters go into the list, each followed
            // by a comma. For example, two qualifying ids A and B build "A,B,".
            for (PartyBean partyBean : result.getPartyList()) {
                if (!TextUtils.isEmpty(partyBean.getId())) {
                    if (partyBean.getId().length() > 12) {
                        participants.append(partyBean.getId() + ",");
                    }
                }
            }
            // This trims the final comma, so "A,B," becomes "A,B". With no qualifying ids the
            // buffer stays empty and no trim happens.
            if (participants.length() > 0)
                participants.setLength(participants.length() - 1);
            MeetingHelper.startMeetingToTelnoMex(getString(R.string.public_msg_title_meeting, Me.get().name), Me.get().id, participants.toString(), result.getMeetingId(),
                    result.getHostShortUrl(), result.getGuestPassCode(), "new");
            showAddScheduleResult(result);
        }

        @Override
        public void fail(String error) {
            // Failure dismisses the loading dialog just as success does, and then shows the error
            // text.
            LoadingDialogManager.getInstance().dismissLoading();
            ToastUtil.showTextToast(ChatActivity.this, error);
        }
    };

    KeyboardListener keyboardListener = new KeyboardListener() {
        @Override
        public void onEmotionPanelChanged(boolean isShowing) {
            faceButton.setImageResource(isShowing?R.drawable.message_btn_smile_select:R.drawable.message_btn_smile_normal);
        }

        @Override
        public void onMorePanelChanged(boolean isShowing) {
            moreButton.setImageResource(isShowing?R.drawable.message_btn_more_select:R.drawable.message_btn_more_normal);
            if (isShowing) {
                float[] values = new float[]{-45, 0};
                // The rotation from -45 to 0 degrees over 300 ms plays only when the more panel
                // opens.
                ObjectAnimator.ofFloat(moreButton, "rotation", values).setDuration(300).start();
            }
        }
    };

    private View.OnClickListener bottomClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.chat_bottom_btn_face:
                    // A second tap on the face button only hides the panel and returns before
                    // focus and tracing.
                    if(bottomPanel2.isEmotionShowing()){
                        bottomPanel2.hide();
                        return;
                    }
                    dismissMenuPopup();
                    showEmotionPanel(view, 1);
                    inputEditText.requestFocus();
                    TraceUtil.traceEvent("msg_send", "发表情");
                    break;
                case R.id.chat_bottom_btn_mode:
                    if (currentMenuPopup != null && currentMenuPopup.isShowing()) {
                        currentMenuPopup.dismiss();
                    }
                    ActivityGuard.hideSoftInput(ChatActivity.this);
                    if (bottomPanel2.isShow()) {
                        bottomPanel2.hide();
                    }
                    // The mode button switches between modes 2 and 0. Any mode other than 2,
                    // including the initial -1, goes to 2.
                    if (2 == currentMode) {
                        showEmotionMenu(0);
                    } else {
                        showEmotionMenu(2);
                    }
                    break;
                case R.id.chat_bottom_btn_more:
                    dismissMenuPopup();
                    TraceUtil.traceAction("session_more");
                    // The more button toggles: a second tap hides the panel. checkRecentPhoto runs
                    // before the panel is shown.
                    if(bottomPanel2.isMoreShowing()){
                        bottomPanel2.hide();
                        return;
                    }
                    checkRecentPhoto();
                    showEmotionPanel(view, 0);
                    // For this one user id, and for groups whose type is neither 1 nor 2, the
                    // more-panel tip is not updated. A null group still reaches the update.
                    if (TextUtils.equals(userId, "XT-0060b6fb-b5e9-4764-a36d-e3be66276586")) return;
                    if (group != null && group.groupType != 1 && group.groupType != 2) return;
                    ResourceUtils.updateMoreTip(false, true);
                    break;
                case R.id.chat_bottom_btn_voice:
                    boolean isEmotion = true;
                    Object tag = view.getTag();
                    // A missing tag counts as true and selects mode 3, while false selects mode 1.
                    // A tag that is not a Boolean throws ClassCastException.
                    if (tag != null) isEmotion = (boolean) tag;
                    int target = isEmotion ? 3 : 1;
                    showEmotionMenu(target);
                    break;
                case R.id.chat_bottom_btn_send:
                    sendMsg();
                    break;
                case R.id.chat_bottom_btn_aite:
                    dismissMenuPopup();
                    bottomPanel2.hide();
                    atMember(false);
                    break;
                case R.id.chat_bottom_btn_pic:
                    dismissMenuPopup();
                    bottomPanel2.hide();
                    openImagePicker();
                    break;

                case R.id.merge_msg:
                case R.id.forward_msg: {
                    TraceUtil.traceAction("msg_more_forward");
                    TraceUtil.traceAction("more_merge_forward");
                    // The selection is copied into a new list at tap time, so the confirm callback
                    // merges exactly what was selected then. Nothing happens if the adapter or its
                    // partial selection is null.
                    final List<RecMessageItem> mergeMessages = new ArrayList<>();
                    if (messageAdapter != null && messageAdapter.getSelectedPartialMessages() != null) {
                        final boolean hasPartialSelection = messageAdapter.hasUnselectedPartial();
                        mergeMessages.addAll(messageAdapter.getSelectedPartialMessages());

                        // When some selected messages cannot be merged, the user must confirm
                        // first. The return skips the break because merging is left to the dialog.
                        if (hasPartialSelection) {
                            DialogFactory.showDialog(ChatActivity.this, "", getString(R.string.part_of_merge_msg_cannot_merge), DeviceUtils.getStringById(R.string.cancel),
                                    new MyDialogBase.DialogConfirmListener() {
                                        @Override
                                        public void onConfirm(View view) {
                                            TraceUtil.traceEvent("merge_forward_warn", "取消");
                                        }
                                    }, getString(R.string.ext_498), new MyDialogBase.DialogConfirmListener() {
                                @Override
                                public void onConfirm(View view) {
                                    // The dialog can be answered after the screen started
                                    // finishing. In that case nothing is merged.
                                    if (isFinishing()) return;
                                    mergeMessages(mergeMessages);
                                }
                            });
                            return;
                        } else {
                            mergeMessages(mergeMessages);
                        }
                    }
                    break;
                }

                case R.id.delete_msg: {
                    TraceUtil.traceAction("msg_more_delete");
                    TraceUtil.traceAction("more_merge_delete");
                    DialogFactory.showConfirmDialog(ChatActivity.this, null, getString(R.string.ext_499), getString(R.string.cancel),
                            new MyDialogBase.DialogConfirmListener() {
                                @Override
                                public void onConfirm(View v) {

                                }
                            }, getString(R.string.sure), new MyDialogBase.DialogConfirmListener() {
                                @Override
                                public void onConfirm(View v) {
                                    messageAdapter.removeAll(messageAdapter.getSelectedMessages());
                                    chatViewModel.deleteMessages(messageAdapter.getSelectedMessages(), groupId, ChatActivity.this, publicId);
                                }
                            }, false, false);
                    break;
                }

                case R.id.collection_msg: {
                    TraceUtil.traceAction("msg_more_collect");
                    if (messageAdapter != null && messageAdapter.getSelectedExtraMessages() != null) {
                        final boolean hasExtraSelection = messageAdapter.hasUnselectedExtra();
                        final List<RecMessageItem> collectionMessage = new ArrayList<>();
                        collectionMessage.addAll(messageAdapter.getSelectedExtraMessages());
                        // The collection path follows the same pattern: a list copied at tap time,
                        // with confirmation only when part of the selection cannot be collected.
                        if (hasExtraSelection) {
                            DialogFactory.showDialog(ChatActivity.this, "", getString(R.string.part_of_merge_msg_cannot_collection), DeviceUtils.getStringById(R.string.cancel),
                                    new MyDialogBase.DialogConfirmListener() {
                                        @Override
                                        public void onConfirm(View view) {

                                        }
                                    }, getString(R.string.ext_577), new MyDialogBase.DialogConfirmListener() {
                                @Override
                                public void onConfirm(View view) {
                                    if (isFinishing()) return;
                                    collectMessages(collectionMessage);
                                }
                            });
                        } else {
                            collectMessages(collectionMessage);
                        }
                    }

                    break;
                }

                case R.id.go_to_tag: {
                    Intent intent = new Intent(ChatActivity.this, TodoNoticeActivity.class);
                    intent.putExtra("intent_key_todo_type", 3);
                    startActivity(intent);
                    break;
                }

                case R.id.iv_enter_big_input:
                case R.id.tv_enter_big_input_draft:
                    TraceUtil.traceAction("TextArea");
                    // With a group id and non-empty input, the stored draft is read off the UI
                    // thread. The input is saved as the draft and the box cleared only when no
                    // draft exists yet. An existing draft is kept and the input left untouched.
                    // Either way the full-screen editor opens on the UI thread afterwards.
                    if (!TextUtils.isEmpty(groupId) && (!TextUtils.isEmpty(inputEditText.getText().toString()))) {
                        // The text is read here on the UI thread, so the background task works
                        // with the input as it was at the tap.
                        final String inputText = inputEditText.getText().toString();
                        ImThreadPool.getInstance().submit(new Runnable() {
                            @Override
                            public void run() {
                                boolean emptyFlag = false;
                                String txt = XTMessageDataHelper.getDraft(groupId);
                                if (TextUtils.isEmpty(txt)) {
                                    XTMessageDataHelper.saveDraft(groupId, inputText, markBlocks);
                                    emptyFlag = true;
                                }
                                final boolean finalEmptyFlag = emptyFlag;
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if(finalEmptyFlag) {
                                            inputEditText.setText("");
                                        }
                                        openFullScreenInput();
                                    }
                                });
                            }
                        });
                    }else{
                        openFullScreenInput();
                    }
                    break;
            }
        }
    };

    private long lastTimestamp = 0L;
    private Timer timer = null;
    private TimerTask pollTask = null;
    private AtomicBoolean isRecording = new AtomicBoolean(false);
    private boolean isPlaying = false;
    private int playingPosition = -1;
    private String playingMsgId = null;
    private AtomicBoolean isMenuShowing = new AtomicBoolean(false);
    private Map<String, MenuPopupWindow> menuPopupMap = new HashMap<>();
    private String lastInputText = "";
    private int pageNum = 1;
    private Handler uiHandler = null;

    /**
     * Click handler for the public account menu bar.
     */
    private View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            XtMenu menuItem = (XtMenu) view.getTag();
            // Any item that is not a sub menu first closes whichever sub menu is open.
            if (!"menu".equals(menuItem.getType()) && currentMenuPopup != null) {
                currentMenuPopup.dismiss();
            }
            if ("menu".equals(menuItem.getType())) {
                MenuPopupWindow popup = menuPopupMap.get(menuItem.getId());
                // A "menu" item with no popup registered under its id is ignored.
                if (popup == null) {
                    return;
                }
                // Tapping the item whose popup is already showing closes it, so each menu item
                // toggles its own popup.
                if (currentMenuPopup != null && currentMenuPopup == popup && currentMenuPopup.isShowing()) {
                    currentMenuPopup.dismiss();
                    return;
                }
                if (currentMenuPopup != null) {
                    currentMenuPopup.dismiss();
                }
                currentMenuPopup = popup;
                // Center the sub menu under the clicked item
                int offset = view.getWidth() / 2 - currentMenuPopup.getMeasuredWidth() / 2;
                int xOffset = offset < 0 ? 0 : offset;
                currentMenuPopup.showAsDropDown(view, xOffset, 5);
                currentMenuPopup.setOutsideTouchable(false);
                currentMenuPopup.update();
            } else if ("app".equals(menuItem.getType())) {
                openMenuApp(menuItem);
            } else if ("view".equals(menuItem.getType())) {
                openMenuView(menuItem, null, 0, group);
                String traceUserId = userId;
                // The trace id falls back from userId to personDetail.id, and then to an empty
                // string.
                if (TextUtils.isEmpty(traceUserId)) {
                    if (personDetail != null) {
                        traceUserId = personDetail.id;
                    } else {
                        traceUserId = "";
                    }
                }
                MenuTraceUtil.traceViewMenu(traceUserId, menuItem.getId());
            } else if ("click".equals(menuItem.getType())) {
                // While clickMenuPopup is showing, further "click" items are ignored, so each tap
                // sends at most one event.
                if (clickMenuPopup != null && clickMenuPopup.isShowing()) {
                    return;
                }
                hideInputPanel();
                SendMessageItem item = new SendMessageItem();
                item.groupId = groupId;
                item.toUserId = userId;
                item.msgType = 9;
                item.content = menuItem.getName();
                // The menu key and the client time are placed as-is inside the single-quoted
                // template. Key K1 yields
                // {'eventKey':'menu','eventData':{'menuItem':'K1','clientTime':...}} and is sent
                // as message type 9 with the item name as content.
                item.param = String.format("{'eventKey':'menu','eventData':{'menuItem':'%s','clientTime':'%s'}}",
                        menuItem.getKey(), DateFormats.getDateTimeFormat().format(new Date()));
                sendItem(item);
            }
        }
    };

    /**
     * Click handler for the recent photo tip.
     */
    private View.OnClickListener recentPhotoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Message 3 is removed before being sent, so only one copy is ever queued.
            uiHandler.removeMessages(3);
            uiHandler.sendEmptyMessage(3);
            String path = (String) view.getTag();
            // The preview is started with request code 104.
            MediaPicker.previewPhoto(ChatActivity.this, path, 104);
        }
    };

    private String locationName = "";
    private String locationAddress = "";
    private double latitude = 0.0;
    private double longitude = 0.0;
    private Boolean isSpeakerphoneOn = null;
    private AudioManager mAudioManager = null;
}
