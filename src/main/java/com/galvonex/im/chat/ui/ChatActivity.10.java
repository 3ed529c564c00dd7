package com.galvonex.im.chat.ui;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import com.event.bus.Subscribe;
import com.melvenix.android.event.FetchMsgFailedEvent;
import com.melvenix.android.dao.MsgSliceDao;
import com.melvenix.android.dao.PersonCache;
import com.melvenix.android.data.team.TeamSettings;
import com.melvenix.android.domain.ImageUrl;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.callback.ChatCallback;
import com.melvenix.android.ui.viewmodel.ChatView;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtil;
import com.melvenix.android.util.TraceUtil;
import com.melvenix.android.util.DisplayUtils;
import com.melvenix.android.util.ActivityGuard;
import com.melvenix.android.util.DeviceUtils;
import com.melvenix.android.util.ObjectHolder;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.session.ChatSession;
import com.galvonex.camera.edit.CameraLauncher;
import com.galvonex.domain.ChatBannerBean;
import com.galvonex.im.MarkBlock;
import com.galvonex.im.MarkBlockHelper;
import com.galvonex.im.chat.adapter.ChatAdapterWrapper;
import com.galvonex.im.chat.factory.ChatMessageFactory;
import com.galvonex.im.chat.state.ChatAppListRequest;
import com.galvonex.im.group.setting.ui.GroupSettingActivity;
import com.galvonex.im.msgslice.MsgSliceInfo;
import com.galvonex.imsdk.util.ImThreadPool;
import com.galvonex.location.data.YZJLocation;
import com.galvonex.mediapicker.launcher.MediaPickerLauncher;
import com.galvonex.redpacket.RedPacketInfo;
import com.galvonex.redpacket.RedPacketParser;
import com.galvonex.ui.banner.BannerCallback;
import com.galvonex.utils.WaterMarkUtil;
import com.galvonex.utils.NetworkPermissionUtil;
import com.galvonex.utils.dialog.DialogFactory;
import com.galvonex.utils.dialog.MyDialogBase;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatActivity extends SwipeBackActivity implements ChatCallback, MarkBlockHelper.MarkBlockHost, BannerCallback {

    private EditText inputEditText;

    private ChatView chatViewModel;

    private ImageView atIcon;
    //私聊合并转发按钮
    private ImageView mergeButtonIcon;
    //收藏按钮
    private ImageView collectionButtonIcon;
    //转发文字
    private TextView forwardMsgText;

    private ChatBannerBean banner;
    private ChatBannerBean pendingBanner;

    private List<PersonDetail> personDetails;

    public String firstUnreadMsgId;

    private String groupLastReadMsgId;

    public List<RecMessageItem> messages;

    private ViewGroup chatBackground;

    private FrameLayout deleteLayout;
    private FrameLayout centerFrame;
    private FrameLayout bottomFrame;
    private FrameLayout collectionLayout;

    public ChatAdapterWrapper messageAdapter;

    private Group group;
    private String groupId;
    private List<MarkBlock> markBlocks;
    private PersonDetail personDetail;
    private String publicId;
    private String title;
    private String userId;

    // finish() 时是否把会话信息作为结果返回
    private boolean resultOnFinish = false;

    public int groupUnreadCount = 0;

    private int currentMode = -1;

    private String cameraFilePath = "";

    private Handler uiHandler = null;

    private String atNamePrefix = "";
    private String atNameSuffix = "";
    private double lastLatitude = 0.0;
    private double lastLongitude = 0.0;

    private boolean draftSaveDisabled = false;

    public void setMessages(List<RecMessageItem> messages) {
        if (messages != null && messages.size() > 0) {
            // The caller's list is sorted in place by sendTime, oldest first, and then kept as the
            // field without copying. Every item needs a non-null sendTime, or the comparison
            // throws.
            Collections.sort(messages, new Comparator() {
                @Override
                public int compare(Object lhs, Object rhs) {
                    return ((RecMessageItem) lhs).sendTime.compareTo(((RecMessageItem) rhs).sendTime);
                }
            });
        }
        this.messages = messages;
        // The oldest loaded message is the default first unread message. An empty or null list
        // leaves the previous id in place.
        if (null != messages && messages.size() > 0)
            firstUnreadMsgId = messages.get(0).msgId;
        refreshAtTip();
    }

    @Subscribe
    public void fetchMsgFailed(FetchMsgFailedEvent event) {
        ToastUtil.showToast(this, getString(R.string.toast_58));
    }

    @Override
    public void finish() {
        // The current chat is cleared on every close, whether or not a result is returned.
        ChatSession.setCurrentChat("");
        // A result is only set here when resultOnFinish is true. In that case messageAdapter must
        // already exist.
        if (!resultOnFinish) {
            super.finish();
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("groupId", groupId);
        intent.putExtra("groupName", title);
        // The caller is always told the unread count is 0. The last message id and send time are
        // only added when the adapter has a last message.
        intent.putExtra("unreadCount", 0);
        RecMessageItem lastItem = messageAdapter.getLastMessage();
        if (lastItem != null) {
            intent.putExtra("lastMessageId", lastItem.msgId);
            intent.putExtra("lastMessageSendTime", lastItem.sendTime);
        }
        setResult(RESULT_OK, intent);
        ActivityGuard.hideKeyboard(this);
        super.finish();
    }

    @Override
    public void setMarkBlocks(List<MarkBlock> markBlocks) {
        this.markBlocks = markBlocks;
    }

    @Override
    public void setAtDetails(List<PersonDetail> personDetails) {
        this.personDetails = personDetails;
    }

    public void refreshMessage(RecMessageItem item) {
        chatViewModel.refreshMessage(item);
    }

    @Override
    public void showTitle(String title) {
        ToastUtil.showToast(this, title);
    }

    @Override
    public void showSubtitle(String subtitle) {
        ToastUtil.showToast(this, subtitle);
    }

    @Override
    public void showHint(String message) {
        // "NOTICE" drops the banner and "WORKFLOW" drops the pending banner. Any other value
        // changes nothing.
        if (TextUtils.equals(message, "NOTICE"))
            banner = null;
        else if (TextUtils.equals(message, "WORKFLOW"))
            pendingBanner = null;
    }

    @Override
    public void showBaseError(String error) {
        Dialog dialog = DialogFactory.showTip(this, title, error, getString(R.string.i_know_tips),
                new MyDialogBase.DialogConfirmListener() {
                    @Override
                    public void onConfirm(View v) {
                        TraceUtil.traceEvent("signin_nol_photo");
                    }
                }, true, true);
        if (dialog != null) {
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Only the first ACTION_DOWN of the back key dismisses the dialog and records
                    // the cancel event, so key repeats are ignored. Returning false leaves the key
                    // event unconsumed.
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                            if (event.getRepeatCount() == 0) {
                                dialog.dismiss();
                                TraceUtil.traceEvent("signin_nol_cancel");
                            }
                        }
                    }
                    return false;
                }
            });
        }
    }

    @Override
    public void showBaseMessage(String message) {
        ToastUtil.showToast(this, message, 1);
    }

    /**
     * 判断当前群组是否为可用的状态
     */
    public boolean isChatNormal() {
        // The field is read once into a local because the database thread below can reassign group
        // between the null check and the call.
        Group group = this.group;
        return group != null && group.isChatNormal();
    }

    public void sendMessage(SendMessageItem item) {
        showMorePopup();
        sendItem(item);
    }

    public void onLoadFinished(boolean firstLoad) {
        hideLoadingView();
        if (firstLoad) {
            if (TeamSettings.isUnreadLocateEnabled()) {
                // Locating the first unread message only starts at 10 or more unread. With fewer,
                // the list opens as loaded.
                if (!TextUtils.isEmpty(groupLastReadMsgId) && groupUnreadCount >= 10) {
                    locateFirstUnread();
                }
            } else if (!TextUtils.isEmpty(groupId) && groupUnreadCount >= 10) {
                // 在本地消息分片中找到第一条未读消息
                ImThreadPool.getDbPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        MsgSliceInfo sliceInfo = MsgSliceDao.getSliceInfo(ChatActivity.this.groupId);
                        if (sliceInfo == null) {
                            return;
                        }
                        // The unread count is passed as a zero-based offset, so 12 unread messages
                        // ask for offset 11 within the slice's rangeStart..rangeEnd.
                        String offsetMsgId = MsgCacheItem.getOffsetMsgIdInRange(ChatActivity.this.groupId,
                                sliceInfo.rangeStart, sliceInfo.rangeEnd, ChatActivity.this.groupUnreadCount - 1);
                        if (TextUtils.isEmpty(offsetMsgId)) {
                            return;
                        }
                        // The lookup runs on the database pool, so the field and the at-tip are
                        // updated back on the UI thread. When there is no slice or no id is found,
                        // firstUnreadMsgId keeps the value set by setMessages.
                        ChatActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ChatActivity.this.firstUnreadMsgId = offsetMsgId;
                                ChatActivity.this.refreshAtTip();
                            }
                        });
                    }
                });
            }
            showUnreadTip();
        }
    }

    public void setMergeEnabled(boolean enabled) {
        bottomFrame.setEnabled(enabled);
        centerFrame.setEnabled(enabled);
        mergeButtonIcon.setBackgroundResource(enabled ? R.drawable.merge_btn_selector : R.drawable.merge_msg_press);
        forwardMsgText.setTextColor(enabled ? getResources().getColor(R.color.fc5) : getResources().getColor(R.color.fc2));
    }

    public void setCollectionEnabled(boolean enabled) {
        collectionLayout.setEnabled(enabled);
        collectionButtonIcon.setBackgroundResource(enabled ? R.drawable.collection_btn_selector : R.drawable.merge_collection_press);
    }

    public void setDeleteEnabled(boolean enabled) {
        deleteLayout.setEnabled(enabled);
        atIcon.setBackgroundResource(enabled ? R.drawable.delete_btn_selector : R.drawable.more_btn_delete_press);
    }

    public void sendItem(SendMessageItem item) {
        dispatchItem(item, false);
    }

    public void notifyDataSetChanged() {
        // The adapter is not refreshed once the activity is finishing.
        if (isFinishing()) return;

        messageAdapter.notifyDataSetChanged();
    }

    //跳转至群聊设置界面
    public void startGroupSetting(String groupId, String userId, boolean isSetBgImg) {
        ActivityGuard.hideKeyboard(this);
        Intent i = new Intent();
        i.setClass(ChatActivity.this, GroupSettingActivity.class);
        i.putExtra("groupId", groupId);
        i.putExtra("userId", userId);
        i.putExtra("title", title);
        i.putExtra("header", getIntent().getStringExtra("personHeadUrl"));
        i.putExtra("IsSetName", isSetBgImg);

        // Request code 0 sends the settings result back to case 0 of onActivityResult. The extra
        // "IsSetName" carries isSetBgImg.
        ChatActivity.this.startActivityForResult(i, 0);
        ChatActivity.this.overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 1: {//打开文件选择器
                if (RESULT_OK == resultCode && data != null && data.getData() != null) {
                    String path = DisplayUtils.getPath(this, data.getData());

                    if (StringUtils.isImagePath(path)) {
                        startPhotoFilter(ChatActivity.this, path);
                    } else {
                        openUriFile(data.getData(), false);
                    }
                }
                break;
            }
            case 0: {//群聊设置界面返回
                if (RESULT_OK == resultCode) {
                    if (null == messageAdapter)
                        return;
                    messageAdapter.setGroupSelectMode(false);
                    String newId = "";
                    if (data.hasExtra("groupId"))
                        newId = data.getStringExtra("groupId");
                    boolean QuitGroup = data.getBooleanExtra("QuitGroup", false);
                    // Quitting the group hands the new id back to the caller and closes through
                    // the finish() override.
                    if (QuitGroup) {
                        Intent i = new Intent();
                        i.putExtra("NewGroupId", newId);
                        setResult(RESULT_OK, i);
                        ActivityGuard.hideKeyboard(this);
                        finish();
                        return;
                    }

                    boolean markAllAsRead = false, deleteAll = false;
                    boolean hasChatFiles = false;
                    if (data.hasExtra("MarkAllAsRead"))
                        markAllAsRead = data.getBooleanExtra("MarkAllAsRead", false);
                    if (data.hasExtra("DeleteAll"))
                        deleteAll = data.getBooleanExtra("DeleteAll", false);
                    if (data.hasExtra("hasChatFiles"))
                        hasChatFiles = data.getBooleanExtra("hasChatFiles", false);

                    // If settings return a different group id, the caller gets the new id and the
                    // activity closes. super.finish() is called directly, so the override's result
                    // and current-chat reset are skipped. The steps below this block still run.
                    if (!(StringUtils.isBlank(newId)) && !TextUtils.isEmpty(groupId)) {
                        if (!newId.equals(groupId)) {
                            Intent i = new Intent();
                            i.putExtra("NewGroupId", newId);
                            setResult(RESULT_OK, i);
                            ActivityGuard.hideKeyboard(this);
                            super.finish();
                            overridePendingTransition(R.anim.hold, R.anim.activity_out_to_right);
                        }
                    }

                    if (deleteAll)
                        messageAdapter.setMessages(new LinkedList<RecMessageItem>());

                    if (markAllAsRead)
                        messageAdapter.markSendingAsSent();
                    if (hasChatFiles)
                        chatViewModel.reloadFromResult(data);
                    // 判断群组是否已经被销毁
                    if (group != null) {
                        ImThreadPool.getDbPool().execute(new Runnable() {
                            @Override
                            public void run() {
                                ChatActivity activity = ChatActivity.this;
                                // The group is reloaded off the UI thread and may come back null.
                                // The UI block checks for null before using it.
                                activity.group = Cache.loadGroup(activity.group.groupId);
                                runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        if (chatViewModel != null)
                                            chatViewModel.setGroup(group);
                                        if (group != null) {
                                            title = group.groupName;
                                            updateTopInfo(group, personDetail, avatarClickListener);
                                            messageAdapter.updateGroup(group);
                                            // A watermark is drawn over the chat background for
                                            // safe-mode groups, public accounts or a team-wide
                                            // custom watermark. Every other group gets the plain
                                            // chat background colour.
                                            if (group != null && (group.isSafeMode()
                                                    || TeamSettings.isCustomWatermark() || group.isPublicAccount()
                                                )) {
                                                WaterMarkUtil.applyDefaultWatermark(ChatActivity.this, chatBackground);
                                            } else {
                                                chatBackground.setBackgroundColor(ContextCompat.getColor(ChatActivity.this, R.color.chat_bg));
                                            }
                                        }
                                    }
                                });
                            }
                        });
                    }
                }
                break;
            }
            case 10:
            // Codes 10 and 104 share the same media-sending path, honouring the "send original"
            // flag.
            case 104:// 选择照片 视频回调
                if (RESULT_OK == resultCode) {
                    sendMediaFiles(data.getBooleanExtra("EXTRA_OPEN_ORIGIN", false),
                            (List) DeviceUtils.cast(data.getSerializableExtra("EXTRA_MEDIA_PICK_DATA")));
                }
                break;
            case 105: // 获取文件回调
                if (RESULT_OK == resultCode) {
                    sendFileMessages(data.getParcelableArrayListExtra("extra_select_data"));
                }
                break;
            case 37:
                if (RESULT_OK == resultCode) {
                    // The image result is only handled here when the picker does not send
                    // directly.
                    if (!MediaPickerLauncher.isSendDirectly()) {
                        handleImageResult(data);
                    }
                }
                break;

            case 2: { // 拍照
                if (RESULT_OK == resultCode) {
                    cameraFilePath = Cache.getCameraImagePath();
                    String formatedFilePath = NetworkPermissionUtil.formatImagePath(cameraFilePath);
                    // Unless the picker sends directly, the photo opens in the editor and nothing
                    // is sent here. On the direct path the file is scanned first and then sent.
                    if (!MediaPickerLauncher.isSendDirectly()) {
                        CameraLauncher.startEdit(this, formatedFilePath, 0);
                        return;
                    }
                    NetworkPermissionUtil.scanImageFile(formatedFilePath);
                    // Pending handler messages with what == 2 are dropped before the file is sent.
                    if (uiHandler != null) {
                        uiHandler.removeMessages(2);
                    }
                    sendFileFromPath(formatedFilePath, false);
                }
                break;
            }

            case 5: {
                if (RESULT_OK == resultCode) {
                    if (uiHandler != null) {
                        uiHandler.removeMessages(2);
                    }
                    ArrayList list = (ArrayList) DeviceUtils.cast(data.getSerializableExtra("sl"));
                    // A missing or empty selection sends nothing. Only the first entry's thumb URL
                    // is sent.
                    if (list == null || list.size() <= 0) {
                        return;
                    }
                    String thumbUrl = ((ImageUrl) list.get(0)).getThumbUrl();
                    sendFileFromPath(thumbUrl, false);
                }
                break;
            }

            case 3: {
                if (RESULT_OK == resultCode && data != null) {
                    // Contacts whose id starts with "XT-" or "EXT_" only sync the subscribe flag.
                    // The person is saved only when that value changed, and the activity stays
                    // open.
                    if (personDetail != null && !TextUtils.isEmpty(personDetail.id) &&
                            (personDetail.id.startsWith("XT-") || personDetail.id.startsWith("EXT_"))) {
                        if (personDetail.subscribe != data.getIntExtra("subscribe", 0)) {
                            personDetail.subscribe = data.getIntExtra("subscribe", 0);
                            PersonCache.getInstance().savePerson(personDetail, false);
                        }
                        return;
                    }
                    String NewUserId = "";
                    if (data.hasExtra("userId"))
                        NewUserId = data.getStringExtra("userId");
                    // A non-blank new user id is handed to the caller with its header, title and
                    // phone, and the activity closes. super.finish() skips the override's result.
                    if (!(StringUtils.isBlank(NewUserId))) {
                        Intent i = new Intent();
                        i.putExtra("NewUserId", NewUserId);
                        i.putExtra("header", data.getStringExtra("header"));
                        i.putExtra("title", data.getStringExtra("title"));
                        i.putExtra("hasOpened", data.getBooleanExtra("hasOpened", true));
                        i.putExtra("defaultPhone", data.getStringExtra("defaultPhone"));
                        setResult(RESULT_OK, i);
                        ActivityGuard.hideKeyboard(this);
                        super.finish();
                    }
                }
                break;
            }
            case 4:
            case 8:
                if (RESULT_OK == resultCode) {
                    chatViewModel.reloadFromResult(data);
                }
                break;
            case 100: // 切换草稿
                // Draft saving is enabled again for every result code, not only RESULT_OK.
                draftSaveDisabled = false;
                if (RESULT_OK == resultCode) {
                    currentMode = -1;
                    switchInputMode(0, true);
                    if (data != null)
                        MarkBlockHelper.restoreDraft(inputEditText, this, data);
                }
                break;
            case 15: {
                // The app list request is built from the current group, public id and user id
                // whatever the result code is. Nothing is requested without a view model.
                ChatAppListRequest request = new ChatAppListRequest();
                request.setGroup(this.group);
                request.setPublicId(publicId);
                request.setUserId(userId);
                if (chatViewModel == null) {
                    return;
                }
                chatViewModel.getAppList(request);
                break;
            }
            case 45:
                if (data != null && RESULT_OK == resultCode) {
                    // Unread states are refreshed only when the returned data reports a change and
                    // the adapter exists.
                    if (data.getBooleanExtra("hasUnreaderUserChange", false) && messageAdapter != null) {
                        messageAdapter.refreshUnreadState();
                    }
                }
                break;

            case 102: { // 发红包给对方
                if (RESULT_OK == resultCode) {
                    String session = null;
                    if (!TextUtils.isEmpty(groupId)) {
                        if (group != null) {
                            session = group.groupId;
                        }
                    } else {
                        if (personDetail != null) {
                            String openOrgId = Me.get().id;
                            String openPersonId = personDetail.id;
                            if (!TextUtils.isEmpty(openOrgId)
                                    && !TextUtils.isEmpty(openPersonId)) {
                                // Both sides of a one-to-one chat get the same session key because
                                // the two ids are joined in lexical order. For example, ids "b7"
                                // and "a3" give "a3-b7" no matter which one is the current user.
                                if (openOrgId.compareTo(openPersonId) <= 0) {
                                    session = openOrgId + "-" + openPersonId;
                                } else {
                                    session = openPersonId + "-" + openOrgId;
                                }
                            }
                        }
                    }

                    RedPacketParser redPacketParser = new RedPacketParser();
                    RedPacketInfo redInfo = redPacketParser.parse(
                            session, data);
                    // If a JSON field fails to be added, the message is still sent with the fields
                    // added before the failure.
                    JSONObject json = new JSONObject();
                    try {
                        json.put("redId", redInfo.redId);
                        json.put("redMessage", redInfo.redMessage);
                        json.put("redName", redInfo.redName);
                        json.put("redAmount", redInfo.redAmount);
                        json.put("redNumber", redInfo.redNumber);
                        json.put("redType", redInfo.redType);
                        json.put("senderOpenId", Me.get().getUserId());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    SendMessageItem msg = new SendMessageItem();
                    // The red packet's message fills the visible text. The JSON in param carries
                    // the packet details and the sender's user id.
                    msg.content = String.format(getString(R.string.ext_535),
                            redInfo.redMessage);
                    msg.msgType = 19;
                    msg.param = json.toString();
                    sendItem(msg);
                }
                break;
            }
            case 103: {
                if (RESULT_OK == resultCode) {
                    String content = data.getStringExtra("text");
                    @SuppressWarnings("unchecked")
                    List<MarkBlock> markBlocks = data.getParcelableArrayListExtra("mark_blocks");
                    if (!TextUtils.isEmpty(content))
                        sendTextMessage(content, markBlocks, false);
                }
                // The draft indicator refreshes for every result code. Empty text sends nothing.
                refreshDraftIndicator();
                break;
            }

            case 18: {
                if (RESULT_OK != resultCode || data == null || data.getExtras() == null) break;
                RecMessageItem item = (RecMessageItem) data.getExtras().getSerializable("msg");
                String transmitToMsg = data.getExtras().getString("content");
                // The original message is withdrawn before its forwarded copy is built and sent.
                withdrawMessage(item, true);
                SendMessageItem msg = ChatMessageFactory.createForward(item, transmitToMsg);

                sendItem(msg);
                break;
            }
            case 13: { //拍摄
                if (data == null || resultCode != RESULT_OK) {
                    return;
                }
                String filePath = data.getStringExtra("intent_local_path_of_video");

                if (TextUtils.isEmpty(filePath)) {
                    return;
                }
                long fileSize = data.getLongExtra("intent_the_size_of_video", 0);
                int duration = data.getIntExtra("intent_the_time_of_video", 0);
                // The thumbnail path comes from swapping ".mp4" for ".jpg", so "/v/a.mp4" becomes
                // "/v/a.jpg". Every occurrence in the path is replaced. Missing size and duration
                // default to 0.
                sendVideo(filePath, filePath.replace(".mp4", ".jpg"), fileSize, duration, new Bundle());
                break;
            }

            case 19: { // 发送位置
                if (data == null || this.chatViewModel == null) {
                    return;
                }
                Serializable obj = null;
                String lcName = "";
                String lcAddress = "";
                double latitude = 0;
                double longitude = 0;
                // Without a location extra, coordinates 0,0 with an empty name and address are
                // still sent.
                if ((obj = data.getSerializableExtra("location")) != null) {
                    YZJLocation lc = (YZJLocation) obj;
                    lcAddress = lc.getAddress();
                    lcName = lc.getFeatureName();
                    latitude = lc.getLatitude();
                    longitude = lc.getLongitude();
                }
                String picId = (String) data.getSerializableExtra("picid");
                this.chatViewModel.sendLocation(latitude, longitude,
                        lcName, lcAddress, picId);
                break;
            }

            case 30: {
                if (data == null) {
                    return;
                }
                YZJLocation lc = (YZJLocation) data.getSerializableExtra("location");
                // The last location fields are reset on each result, so a missing location never
                // reuses an earlier one.
                lastLatitude = 0;
                lastLongitude = 0;
                atNamePrefix = "";
                atNameSuffix = "";
                if (lc != null) {
                    atNamePrefix = lc.getFeatureName();
                    atNameSuffix = lc.getAddress();
                    // An empty address falls back to the feature name.
                    if (DisplayUtils.isEmpty(atNameSuffix)) {
                        atNameSuffix = atNamePrefix;
                    }
                    lastLatitude = lc.getLatitude();
                    lastLongitude = lc.getLongitude();
                }
                startMobileSignRemark(lastLatitude, lastLongitude, atNamePrefix, atNameSuffix);
                break;
            }

            case 31:
                if (data == null || this.chatViewModel == null) {
                    return;
                }
                this.chatViewModel.handleQrCodeResult(data);
                break;

            case 55: {
                // The selected people are taken from the shared holder and cleared right away, so
                // a later result cannot pick up the same list. An empty list starts no meeting.
                List plist = (List) ObjectHolder.getInstance().getObject();
                ObjectHolder.getInstance().clear();
                if (plist != null && plist.size() > 0) {
                    List<String> personIds = new ArrayList<>();
                    for (PersonDetail p : (List<PersonDetail>) plist) {
                        personIds.add(p.id);
                    }
                    createMeeting(personIds);
                }
                break;
            }

            default:
                break;
        }
    }

}
