package com.galvonex.im.chat.ui;

import android.content.Context;
import android.net.Uri;
import android.text.ClipboardManager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.content.ContextCompat;
import com.telnomex.phone_meeting.ui.VoiceFloatBallManager;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.team.FeatureSwitchUtil;
import com.melvenix.android.data.team.TeamSettings;
import com.melvenix.android.event.AppClickEvent;
import com.melvenix.android.event.AppMenuRequestEvent;
import com.melvenix.android.network.ApiClient;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.activity.MultiImagesFrameActivity;
import com.melvenix.android.ui.callback.ChatCallback;
import com.melvenix.android.ui.view.BottomPanelView;
import com.melvenix.android.ui.viewmodel.ChatView;
import com.melvenix.android.util.DeviceUtils;
import com.melvenix.android.util.DisplayUtils;
import com.melvenix.android.util.EventBusHelper;
import com.melvenix.android.util.RedPacketHelper;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtil;
import com.melvenix.android.util.TraceUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.message.MessageDeleteRequest;
import com.dornemex.eas.eclite.message.MessageResponseParser;
import com.dornemex.eas.eclite.message.MessageStatusRequest;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.model.XtMenu;
import com.dornemex.eas.eclite.support.location.LocationSupport;
import com.dornemex.eas.eclite.support.net.HttpRequestSender;
import com.dornemex.eas.eclite.support.net.NetResponse;
import com.dornemex.eas.eclite.ui.async.SimpleCallback;
import com.galvonex.camera.CameraPicker;
import com.galvonex.domain.AppInfo;
import com.galvonex.filemanager.api.core.OpenMode;
import com.galvonex.filemanager.FileManager;
import com.galvonex.filemanager.bean.FEConfig;
import com.galvonex.logging.Logger;
import com.galvonex.im.chat.adapter.ChatAdapterWrapper;
import com.galvonex.im.chat.entity.AppShareMsgEntity;
import com.galvonex.im.chat.entity.FileMsgEntity;
import com.galvonex.im.chat.state.ChatAppListRequest;
import com.galvonex.im.chat.event.ExtendUpdateEvent;
import com.galvonex.im.chat.helper.ChatMessageFactory;
import com.galvonex.im.MarkBlockHelper;
import com.galvonex.imsdk.util.ImThreadPool;
import com.galvonex.meeting.dispatch.MeetingActionDispatcher;
import com.galvonex.permission.PermissionCallback;
import com.galvonex.permission.PermissionConstants;
import com.galvonex.permission.PermissionUtils;
import com.galvonex.redpacket.RedPacketParser;
import com.galvonex.ui.event.ActivityEventCallback;
import com.galvonex.utils.GroupMenuUtils;
import com.galvonex.utils.WaterMarkUtil;
import com.galvonex.utils.TextFormatter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Chat screen. Routes panel app taps, message actions (quote, copy, share checks, delete, resend,
 * image preview) and the full-screen text overlay for the current one-to-one or group chat.
 */
public class ChatActivity extends SwipeBackActivity
        implements ChatCallback, MarkBlockHelper.Callback, ActivityEventCallback {
    /**
     * -1 until an input mode is set; quoteMessage treats 0 as the text-input mode.
     */
    private int currentMode = -1;

    private ChatView chatViewModel;



    private BottomPanelView bottomPanel2;

    private String msgId;
    private String groupId;
    private String publicId;
    private String userId;
    private String personId;
    private Group group;
    private List<XtMenu> menu;
    private PersonDetail personDetail;
    /**
     * -1 until known; schemeAppClick treats 1 as a one-to-one chat and builds a personal menu for
     * the first participant.
     */
    private int groupType = -1;
    private RelativeLayout bannerLayout;
    private TextView fullScreenText;

    private EditText inputEditText;

    public ChatAdapterWrapper messageAdapter;

    /**
     * Event-bus handler for a tapped panel app. The "new" flag is cleared before any routing, so
     * it is cleared even when a branch below returns early. A URL with an appid query is routed by
     * id. Any other URL is routed by its host.
     */
    @com.j.b.h
    public void schemeAppClick(AppClickEvent event) {
        AppInfo appInfo = event.getAppInfo();
        if (appInfo == null) return;

        if (appInfo.getIsNew() == 1) {
            appInfo.setIsNew(0);
            if (chatViewModel != null) {
                chatViewModel.updateApp(appInfo);
            }
            if (bottomPanel2 != null){
                bottomPanel2.refresh();
            }
        }

        Uri appUrl = Uri.parse(appInfo.getAppUrl());
        if (appUrl == null) return;

        String appId = appUrl.getQueryParameter("appid");
        if (!TextUtils.isEmpty(appId)) {
            if (TextUtils.equals(appId, "10137")) {
                int totalCount = 0;
                XtMenu xtMenu;
                if (groupType == 1) {
                    String othersId = getFirstParticipantId();
                    if (TextUtils.isEmpty(othersId)) return;
                    xtMenu = RedPacketHelper.buildPersonalRedPacketMenu(othersId);
                } else {
                    if (group != null && group.paticipantIds != null) {
                        // Participant ids plus one, e.g. 3 ids give 4. It stays 0 when the group
                        // or its id list is null.
                        totalCount = group.paticipantIds.size() + 1;
                    }
                    xtMenu = RedPacketHelper.buildRandomMenu(groupId, totalCount);
                }
                openMenuItem(xtMenu, null, 0, null);
                return;
            }
            if (TextUtils.equals(appId, "10541")) {
                String fsGroupId = getChatId();
                // This local shadows the groupType field and is a string. It falls back to "1"
                // while the group is not loaded.
                String groupType = group != null ? String.valueOf(group.groupType) : "1";
                XtMenu xtMenu = GroupMenuUtils.buildGroupManageMenu(groupId, groupType, fsGroupId);
                openMenuItem(xtMenu, null, 0, null);
                FeatureSwitchUtil.markShown("first_manager_group_app");
                return;
            }

            // These locals shadow the fields of the same names, so assigning them never changes
            // the activity state.
            String chatId = null;
            String othersId = null;
            int totalCount = 0;
            int groupType = 1;
            // With no groupId the chat counts as one-to-one: no chat id, the other person's id,
            // type 1 and a count of 0. With a groupId, type comes from the group, or 1 if it is
            // not loaded.
            if (TextUtils.isEmpty(groupId)) {
                chatId = null;
                othersId = fetchPersonId();
                groupType = 1;
                totalCount = 0;
            } else {
                if (group != null && group.paticipantIds != null) {
                    totalCount = group.paticipantIds.size() + 1;
                }
                chatId = groupId;
                othersId = null;
                groupType = group != null ? group.groupType : 1;
            }

            chatViewModel.openApp(appInfo, chatId, othersId, groupType, totalCount);
        } else {
            String host = appUrl.getHost();
            if (host == null) return;

            // Target preference: the person's non-empty wbUserId, then userId, then personId.
            String targetId = personDetail != null && !TextUtils.isEmpty(personDetail.wbUserId) ? personDetail.wbUserId
                    : TextUtils.isEmpty(userId) ? personId : userId;
            // The meeting dispatcher gets the host first. Any host it accepts never reaches the
            // switch below.
            if (MeetingActionDispatcher.dispatch(host, this, group, targetId)) {
                return;
            }

            switch (host) {
                case "photoapp": {
                    bottomPanel2.hide();
                    openImagePicker();
                }
                break;
                case "takephotoapp": {
                    if (!DisplayUtils.canUseCamera()) {
                        ToastUtil.showToast(ChatActivity.this, DeviceUtils.getResString(R.string.toast_57), Toast.LENGTH_LONG);
                        return;
                    }
                    bottomPanel2.hide();
                    takePhoto();
                }
                break;

                // Missing camera or audio permission only triggers a request under code 1005, and
                // capture does not start in this call. With both granted, capture starts under
                // request code 13 once checkPermissions reports a grant. A denial does nothing.
                case "videoapp": {
                    boolean hasPermission = PermissionUtils.hasPermissions(this, "android.permission.CAMERA",
                            "android.permission.RECORD_AUDIO");
                    if (!hasPermission) {
                        PermissionUtils.requestPermissions(this, 1005,
                                "android.permission.CAMERA", "android.permission.RECORD_AUDIO");
                    } else {
                        checkPermissions(new PermissionCallback() {
                            @Override
                            public void onPermissionGranted(int requestCode, List<String> permissions) {
                                CameraPicker.startCapture(ChatActivity.this, 13);
                            }

                            @Override
                            public void onPermissionDenied(int requestCode, List<String> permissions) {

                            }
                        });
                    }
                }
                break;
                case "myfileapp":
                case "enterprisedisk": {
                    bottomPanel2.hide();
                    openMyFile();
                }
                break;

                // Multi-select explorer, up to 9 files, result under request code 105.
                case "fileexplorer": {
                    FEConfig feConfig = new FEConfig();
                    feConfig.setSelectOne(false);
                    feConfig.setMaxSelectCount(9);
                    feConfig.setOpenPriorMode(OpenMode.YZJ_OWN.getValue());
                    FileManager.openFileExplorer(this, 105, feConfig);
                }
                break;
                case "atapp": {
                    bottomPanel2.hide();
                    atMember(false);
                }
                break;
                // Missing location permission triggers a request under code 1006. With permission,
                // a disabled location service shows a dialog instead of the confirmation.
                case "locationapp": {
                    boolean hasPermission = PermissionUtils.hasPermissions(this, PermissionConstants.LOCATION);
                    if (!hasPermission) {
                        PermissionUtils.requestPermissions(this, 1006,
                                PermissionConstants.LOCATION);
                    } else {
                        if (DisplayUtils.isLocationDisabled(this)) {
                            LocationSupport.showLocationDisabledDialog(this);
                        } else {
                            showConfirmBeforeAction();
                        }
                    }
                }
                break;

                case "smsnotifyapp": {
                    showTextInput();
                    toggleImportantMode();
                }
                break;
                case "tracelessapp": {
                    prepareTracelessMode();
                    toggleTracelessMode();
                }
                break;

                // With a groupId, type 2 sends a group red packet sized by the participant count
                // (no +1 here) and type 1 sends a personal one. Any other type does nothing.
                // Without a groupId it is always personal. Both use request code 102.
                case "jrmfRedpacket": {
                    if (!TextUtils.isEmpty(groupId)) {
                        if (group == null) return;
                        if (group.groupType == 2) {
                            Group group = this.group;
                            new RedPacketParser().sendGroupRedPacket(this, groupId, group.paticipantIds.size(), 102);
                        } else if (group.groupType == 1) {
                            if (personDetail == null) return;
                            String toUserId = personDetail.wbUserId;
                            new RedPacketParser().sendPersonalRedPacket(this, toUserId, 102);
                        }
                    } else {
                        if (personDetail == null) return;
                        String toUserId = personDetail.wbUserId;
                        new RedPacketParser().sendPersonalRedPacket(this, toUserId, 102);
                    }
                }
                break;

                // Only one meeting at a time: while the floating ball shows, this shows a toast
                // and returns. Type 2 groups start a group meeting; anything else creates one from
                // the participant ids.
                case "phone_meeting": {
                    VoiceFloatBallManager voiceFloatBallManager = VoiceFloatBallManager.getInstance();
                    if (voiceFloatBallManager.isShowing()) {
                        ToastUtil.showToast(this, "有一个会议正在进行");
                        return;
                    }
                    if (group.groupType == 2) {
                        startGroupPhoneMeeting();
                    } else {
                        createMeeting(group.paticipantIds);
                    }
                }
                break;

                // Unrecognised hosts fall back to posting an app-menu request.
                default:
                    EventBusHelper.getInstance().post(new AppMenuRequestEvent());
                    break;

            }
        }
    }

    /**
     * Sets the reply from the item and the adapter's selected-transmit map. Already in mode 0 it
     * only focuses the input and shows the keyboard. Otherwise it switches to mode 0.
     */
    public void quoteMessage(RecMessageItem item) {
        if (item == null) return;
        setReplyMessage(ChatMessageFactory.createReplyItem(item, messageAdapter.getSelectedTransmitMap()));
        if (currentMode == 0) {
            inputEditText.requestFocus();
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.showSoftInput(inputEditText, InputMethodManager.SHOW_IMPLICIT);
        } else {
            switchInputMode(0, true);
        }
    }

    /**
     * Status 5 is deleted without asking the server. Any other status is deleted only after the
     * status request succeeds; a failed request shows the server error and keeps the message.
     */
    public void checkMessageStatus(final RecMessageItem item) {
        if (item == null) return;
        if (item.status == 5) {
            deleteMessage(item);
        } else {
            MessageStatusRequest request = new MessageStatusRequest();
            request.setGroupId(groupId);
            request.setMsgId(item.msgId);
            request.setPublicId(publicId);
            HttpRequestSender.send(request, new MessageResponseParser(), new SimpleCallback() {
                @Override
                public void onResult(Object response) {
                    handleResponse((NetResponse) response);
                }

                public void handleResponse(NetResponse response) {
                    if (response.isOk()) {
                        deleteMessage(item);
                    } else {
                        ToastUtil.showToast(MelvenixApplication.getContext(), response.getError());
                    }
                }
            });
        }
    }

    /**
     * Three independent steps: cache and database removal through ApiClient, immediate removal
     * from the adapter, and a server delete whose result is ignored. The adapter row goes without
     * waiting for either of the others.
     */
    public void deleteLocalAndRemoteMessage(final RecMessageItem item) {
        if (item == null) return;
        // 本地删除
        ApiClient.execute(null, new ApiClient.RequestCallback<String>() {
            @Override
            public void run(String s) throws AbsException {
                // 删除缓存中该消息
                runDeleteMessage(s);
            }

            public void runDeleteMessage(String s) throws AbsException {
                try {
                    // A blank msgId skips only the cache and database removal; the adapter removal
                    // and server request below still run.
                    if (!StringUtils.isBlank(item.msgId)) {
                        MsgCacheItem.delete(groupId, item);
                        getMessageDataHelper().deleteMessage(groupId, item.msgId, false);
                    }
                } catch (Exception e) {
                    Logger.e("ChatActivity", "deleteMsg: " + e.getMessage());
                }
            }

            @Override
            public void onSuccess(String s) {
                onStringSuccess(s);
            }

            public void onStringSuccess(String s) {
            }

            @Override
            public void onFailure(String s, AbsException e) {
                handleFailure(s, e);
            }

            public void handleFailure(String s, AbsException e) {

            }
        });

        messageAdapter.removeMessage(item);

        MessageDeleteRequest request = new MessageDeleteRequest();
        request.groupId = groupId;
        request.msgId = item.msgId;
        HttpRequestSender.send(request, new MessageResponseParser(), new SimpleCallback() {
            @Override
            public void onResult(Object response) {
                handleResponse((NetResponse) response);
            }

            public void handleResponse(NetResponse response) {
                response.isOk();
            }
        });
    }

    public void copyText(String text) {
        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(text);
        TraceUtil.trace("msg_copy");
    }

    /**
     * No person detail allows sharing. For a public account the text is ignored and the
     * empty-string check decides. Otherwise empty text is allowed and non-empty text is checked.
     */
    public boolean canShareText(String text) {
        if (personDetail == null) return true;
        if (personDetail.isPublicAccount()) {
            return personDetail.isCanShare("");
        } else if (!TextUtils.isEmpty(text)) {
            return personDetail.isCanShare(text);
        } else {
            return true;
        }
    }

    /**
     * The stub is found only before its first inflate, since an inflated ViewStub leaves the view
     * tree. Lookups and listeners are set up once, guarded by fullScreenText being null. The
     * background, watermark and text are set on every call.
     */
    public void showFullScreenText(String text) {
        if (TextUtils.isEmpty(text)) return;
        ViewStub view_stub = (ViewStub) findViewById(R.id.view_stub);
        if (view_stub != null) {
            view_stub.inflate();
        }

        if (fullScreenText == null) {
            bannerLayout = (RelativeLayout) findViewById(R.id.full_screen_layout);
            fullScreenText = (TextView) findViewById(R.id.full_screen_content);
            fullScreenText.setMovementMethod(ScrollingMovementMethod.getInstance());
            fullScreenText.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Copies the whole text. Returning false leaves the long press unconsumed so
                    // other handling still runs.
                    DeviceUtils.copyToClipboard(ChatActivity.this, fullScreenText.getText().toString());
                    return false;
                }
            });

            bannerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bannerLayout.setVisibility(View.GONE);
                }
            });
            fullScreenText.setOnTouchListener(new View.OnTouchListener() {
                long mLastTouchDown = 0;
                // An up within 300 ms of the down closes the overlay. Longer touches fall through,
                // so scrolling and selection keep working.
                long mTapTimeout = 300;

                // a quick tap closes the full screen text
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_UP: {
                            long duration = System.currentTimeMillis() - mLastTouchDown;
                            if (duration < mTapTimeout) {
                                bannerLayout.setVisibility(View.GONE);
                                return true;
                            }
                            break;
                        }
                        case MotionEvent.ACTION_DOWN: {
                            mLastTouchDown = System.currentTimeMillis();
                            break;
                        }
                    }

                    return false;
                }
            });
        }

        // && binds tighter than ||: either a loaded group that is safe-mode, public, or in a team
        // with a custom watermark, or no group but a userId. That case gets the fc6 background
        // with the watermark. Otherwise it gets bg1 with a transparent custom watermark.
        boolean be = group != null && (group.isSafeMode() || TeamSettings.isCustomWatermark() || group.isPublicAccount())
                || group == null && !TextUtils.isEmpty(userId);
        if (be) {
            bannerLayout.setBackgroundColor(getResources().getColor(R.color.fc6));
            WaterMarkUtil.showWaterMark(this, bannerLayout);
        } else {
            bannerLayout.setBackgroundColor(getResources().getColor(R.color.bg1));
            WaterMarkUtil.showCustomWaterMark(this, bannerLayout, "", "",
                    ContextCompat.getColor(this, R.color.transparent),
                    ContextCompat.getColor(this, R.color.transparent));
        }

        SpannableString ss = TextFormatter.format(MelvenixApplication.getContext(), text.toString());
        fullScreenText.setText(ss);
        bannerLayout.setVisibility(View.VISIBLE);
        fullScreenText.setTextIsSelectable(true);
    }

    public void sendText(String text) {
        if (!TextUtils.isEmpty(text)) {
            prepareSendText();
            messageAdapter.sendText(text);
        }
    }

    /**
     * Original emoji files never open a preview. The lookup runs on the database pool, and the
     * launch goes back to the UI thread.
     */
    public void showImagePreview(final RecMessageItem item) {
        if (item == null) return;
        if (item instanceof FileMsgEntity) {
            if (((FileMsgEntity) item).isOriginalEmoji()) {
                return;
            }
        }
        ImThreadPool.getDbPool().submit(new Runnable() {
            @Override
            public void run() {
                List<RecMessageItem> total = new ArrayList<>();
                List<RecMessageItem> before = null;
                List<RecMessageItem> after = null;
                if (!TextUtils.isEmpty(item.groupId) && !TextUtils.isEmpty(item.sendTime)) {
                    // At most 24 earlier and 25 later image messages, so with the item the list
                    // holds up to 50. If groupId or sendTime is empty, only the item is used.
                    before = MsgCacheItem.queryImageMsgsBeforeTime(item.groupId, item.sendTime, 24);
                    after = MsgCacheItem.queryImageMsgsAfterTime(item.groupId, item.sendTime, 25);
                }
                if (before != null) {
                    Collections.reverse(before);
                    total.addAll(before);
                }
                total.add(item);
                if (after != null) {
                    total.addAll(after);
                }

                ArrayList imageInfos = new ArrayList<>();
                final int position = collectImageInfos(item.msgId, total, imageInfos);

                // -1 means the item was not found among the collected images, and no preview
                // opens.
                if (position == -1) {
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Multi-chat is only offered for a loaded group that is not external.
                        boolean isNeedMulChat = group != null && !group.isExtGroup();
                        MultiImagesFrameActivity.launchInGroup(ChatActivity.this, publicId, imageInfos, position, isNeedMulChat, groupId);
                    }
                });
            }
        });
    }

    public void resendMessage(RecMessageItem item) {
        SendMessageItem cloneItem = SendMessageItem.changeFromRecMessageItem(item);
        if (cloneItem == null) {
            return;
        }

        String sourcePath = "";
        boolean isFile = false;
        boolean isOriginal = false;
        // msgType 4, or msgType 8 whose param has ftype 1, may be re-sent from a source path. That
        // happens only when its local file path is empty or missing on disk.
        if (item.msgType == 4) {
            isFile = true;
        } else if (item.msgType == 8) {
            try {
                if (!TextUtils.isEmpty(cloneItem.param)) {
                    JSONObject jsonObject = new JSONObject(cloneItem.param);
                    int ftype = jsonObject.optInt("ftype", -1);
                    if (ftype == 1) isFile = true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (isFile && (TextUtils.isEmpty(cloneItem.localPath) || !new File(cloneItem.localPath).exists())) {
            try {
                if (!TextUtils.isEmpty(cloneItem.param)) {
                    JSONObject jsonObject = new JSONObject(cloneItem.param);
                    sourcePath = jsonObject.optString("oriPath");
                    // If sendOriginImg is absent, getBoolean throws after sourcePath is already
                    // set. The resend then still goes by path, with isOriginal false.
                    isOriginal = jsonObject.getBoolean("sendOriginImg");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // A source path re-sends by path and keeps the old msgId. Otherwise the clone is re-sent
        // to the current groupId and userId, which also covers bad param JSON.
        if (!TextUtils.isEmpty(sourcePath)) {
            sendImageInBackground(sourcePath, isOriginal, cloneItem.msgId);
        } else {
            cloneItem.groupId = groupId;
            cloneItem.toUserId = userId;
            resendItem(cloneItem, true);
        }

        TraceUtil.trace("msg_resend");
    }

    /**
     * For msgType 7 the shared webpage URL is checked. Other types pass null text, which
     * canShareText allows for non-public accounts. The item must be non-null whenever personDetail
     * is set.
     */
    public boolean canShareMessage(RecMessageItem item) {
        if (personDetail == null) return true;
        if (personDetail.isPublicAccount()) {
            return personDetail.isCanShare("");
        } else {
            String text = null;
            if (item.msgType == 7) {
                AppShareMsgEntity msg = new AppShareMsgEntity(item);
                text = msg.webpageUrl;
            }
            return canShareText(text);
        }
    }

    /**
     * Event-bus handlers for this chat.
     */
    private class ChatEventListener {
        @com.j.b.h
        public void doExtendUpdateEvent(ExtendUpdateEvent event) {
            if (chatViewModel == null) {
                return;
            }
            // Extend-time updates apply only to a loaded group with an id whose chat is normal.
            // Other updates are dropped.
            if (group != null && !TextUtils.isEmpty(group.groupId)) {
                if (!group.isChatNormal()) {
                    return;
                }
                chatViewModel.updateExtendTime(group.groupId, event.getExtendUpdateTime());
            }
        }

        @com.j.b.h
        public void getAppList(ChatAppListRequest request) {
            // Fills the request with this chat's group, publicId and userId before handing it to
            // the view model.
            request.setGroup(group);
            request.setPublicId(publicId);
            request.setUserId(userId);
            chatViewModel.getAppList(request);
        }
    }
}
