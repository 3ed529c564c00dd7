package com.galvonex.im.chat.ui;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.data.GroupChangeEvent;
import com.melvenix.android.event.AnnouncementRefreshEvent;
import com.melvenix.android.event.MsgUnreadEvent;
import com.melvenix.android.event.MsgUpdateEvent;
import com.melvenix.android.event.StatusChangeEvent;
import com.melvenix.android.exception.ExceptionCodeMessage;
import com.melvenix.android.network.ApiClient;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.callback.ChatCallback;
import com.melvenix.android.ui.view.LoadingHeader;
import com.melvenix.android.ui.viewmodel.ChatView;
import com.melvenix.android.util.ActivityGuard;
import com.melvenix.android.util.DeviceUtils;
import com.melvenix.android.util.EventBusHelper;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.TraceUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.cache.PublicGroupCacheItem;
import com.dornemex.eas.eclite.message.SendMessageResponse;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.sender.MessageSender;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.galvonex.common.IdTypeUtils;
import com.galvonex.im.MarkBlockHelper;
import com.galvonex.im.chat.adapter.action.AudioPlayController;
import com.galvonex.im.chat.entity.ChatEntityConstants;
import com.galvonex.im.chat.entity.EventMsgEntity;
import com.galvonex.im.chat.entity.SystemMsgEntity;
import com.galvonex.im.chat.state.AnnouncementEvent;
import com.galvonex.im.chat.state.GroupState;
import com.galvonex.im.chat.state.NotActiveEvent;
import com.galvonex.im.chat.state.SendMessageWrapper;
import com.galvonex.im.chat.helper.ChatMessageFactory;
import com.galvonex.im.fetch.FetchMsgManager;
import com.galvonex.im.group.event.PersonSyncEvent;
import com.galvonex.imsdk.util.ImThreadPool;
import com.galvonex.logging.Logger;
import com.galvonex.ui.contract.ChatPageView;
import com.galvonex.utils.dialog.DialogFactory;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import org.apache.commons.io.IOUtils;

/**
 * 聊天界面
 */
public class ChatActivity extends SwipeBackActivity implements ChatCallback, MarkBlockHelper.MarkBlockHost, ChatPageView {

    /**
     * Holds the latest group event received while the activity was not resumed.
     */
    private GroupChangeEvent conversation;

    public com.galvonex.im.chat.adapter.ChatAdapterWrapper messageAdapter;

    private String msgId;
    private String title;
    private String userId;
    private String groupId;
    private String publicId;

    public com.galvonex.im.fetch.FetchMsgManager chatHelper;

    public Map<String, PersonDetail> mentionDetails = new HashMap<>();

    /**
     * Until this is true, new-message fetches triggered by group changes are deferred rather than
     * run.
     */
    private boolean initFetchDone = false;
    private boolean isSyncDone = false;

    private boolean hasNewAnnouncement;
    private Group group;

    private String personId;
    private ChatView chatViewModel;
    private Map<String, String> extras;

    private class ChatEventListener {

        @com.j.b.h
        public void onGroupChangeEvent(GroupChangeEvent event) {
            Logger.i("yzj-im", "ChatActivity onGroupChangeEvent start, , isResume = " + isResumed() + ", initFetchDone = " + initFetchDone + ", event.ignoreUpdateFlag = " + event.ignoreUpdateFlag);
            // Events for another group are dropped. A null event.group or an empty groupId passes
            // this check.
            if (event.group != null && !TextUtils.isEmpty(groupId) && !groupId.equals(event.group.groupId)) {
                Logger.d("yzj-im", String.format(Locale.US, "event携带的group（%s）不匹配本ChatActivity实例的groupId（%s）" +
                        "，do nothing return", event.group.groupId, groupId));
                return;

            }

            boolean updateFlagChanged;
            // Any exception here, such as a null event.group or a null current group, counts as a
            // changed flag. An uncertain comparison therefore fetches rather than skips.
            try {
                updateFlagChanged = !TextUtils.equals(event.group.updateFlag, group.updateFlag);
            } catch (Exception e) {
                e.printStackTrace();
                updateFlagChanged = true;
            }
            // While not resumed, the event is only stored for later. ignoreUpdateFlag is set when
            // the flag differed, so the change still forces a fetch when the stored event is
            // handled, even if the flags match by then.
            if (!isResumed()) {
                conversation = event;
                if (updateFlagChanged) {
                    conversation.ignoreUpdateFlag = true;
                }
                return;
            } else {
                if (updateFlagChanged || event.ignoreUpdateFlag) {
                    String lastSyncMsgId = messageAdapter.findSyncedMsgId();
                    Logger.d("yzj-im", "ChatActivity onGroupChangeEvent, updateFlag changed, about to fetch new msg, lastSyncMsgId = " + lastSyncMsgId);
                    // With a known synced message, fetch forward from it, but only once the
                    // initial fetch has finished. Before that, isSyncDone records that a fetch is
                    // still owed.
                    if (!TextUtils.isEmpty(lastSyncMsgId)) {
                        if (initFetchDone) {
                            String order = FetchMsgManager.getQueryDirection();
                            chatHelper.requestMsgList(lastSyncMsgId, order, 103);
                        } else {
                            Logger.d("yzj-im", "ChatActivity onGroupChangeEvent, ready to fetch BIZ_ON_NEW_MSG, but receiveNewMsg is false, delay");
                            isSyncDone = true;
                        }
                    } else {
                        // No synced message id means nothing usable is in the list yet, so the
                        // newest messages are requested from scratch.
                        chatHelper.requestMsgList("", "new", 400);
                    }
                } else {
                    Logger.d("yzj-im", "ChatActivity onGroupChangeEvent, updateFlag not change, skip fetch new msg");
                }

                // The group is reloaded from the public-account cache when publicId is set, and
                // from the message store otherwise.
                if (event.group != null && TextUtils.equals(event.group.groupId, groupId)) {
                    Group group = TextUtils.isEmpty(publicId)
                            ? XTMessageDataHelper.loadGroup(event.group.groupId, null, false)
                            : PublicGroupCacheItem.loadGroup(event.group.groupId);
                    updateGroupInfo(group, true);
                }
            }

            Logger.d("yzj-im", "ChatActivity onGroupChangeEvent end");
        }

        @com.j.b.h
        public void onMsgUnreadChanged(MsgUnreadEvent event) {
            // With a groupId set, events that carry no group list or do not list this group are
            // ignored. With an empty groupId, every event refreshes.
            if (!TextUtils.isEmpty(groupId) && (event.groupIds == null || !event.groupIds.contains(groupId))) {
                return;
            }

            if (messageAdapter != null) {
                messageAdapter.refreshGroupState();
            }
        }

        @com.j.b.h
        public void onSendMsgEvent(SendMessageWrapper wrapper) {
            Logger.i("yzj-im", "ChatActivity onSendMsgEvent start");
            if (wrapper == null || wrapper.getSendMessage() == null) {
                return;
            }
            SendMessageResponse resp = wrapper.getSendMessage();
            SendMessageItem sendItem = resp.getSendMessageItem();
            // Send results for other conversations are ignored.
            if (!isCurrentChat(sendItem.toUserId, sendItem.groupId, sendItem.publicId)) {
                return;
            }

            // A null group means this one-to-one chat had no group until this send; the response
            // carries the new groupId. Bot ids get type 3, others type 1. Only type 1 is cached
            // and marked read.
            if (group == null) {
                Logger.i("yzj-im", "ChatActivity onSendMsgEvent, 未发起过聊天的单人会话, userId = " + userId + ", resp.getGroupId = " + resp.getGroupId());
                final int type = IdTypeUtils.isBotId(userId) ? 3 : 1;
                group = new Group();
                group.groupId = resp.getGroupId();
                group.groupName = title;
                group.groupType = type;
                group.paticipantIds.add(userId);
                if (type == 1) {
                    ChatMessageFactory.cacheGroup(group);//缓存单聊
                }
                if (messageAdapter != null) {
                    messageAdapter.setGroup(group);
                }
                if (chatViewModel != null) {
                    chatViewModel.setGroup(group);
                }

                if (type == 1) {
                    chatHelper.setMarkRead(true);
                }
                // Later group change events can now fetch forward from the synced id instead of
                // deferring.
                initFetchDone = true;
            }

            if (!ActivityGuard.isAlive(ChatActivity.this)) {
                if (!resp.isOk()) {
                    String error = resp.getError();
                    // The dialog appears for the event-error code or type 9 messages, using a
                    // fallback text when the server sent none.
                    if (ExceptionCodeMessage.CODE_EVENT_ERROR == resp.getErrorCode() || sendItem.msgType == 9) {
                        if (TextUtils.isEmpty(error)) {
                            error = getString(R.string.ext_491);
                        }
                        final String dialogMessage = error;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                DialogFactory.show(ChatActivity.this, null, dialogMessage,
                                        DeviceUtils.getStringById(R.string.sure), null);
                            }
                        });
                    }
                } else if (sendItem.msgType == 9) {
                    GroupChangeEvent groupChangeEvent = new GroupChangeEvent();
                    EventBusHelper.post(groupChangeEvent);
                }
            }
            // Messages of type 9 never touch the message list; only the dialog or group refresh
            // above applies to them.
            if (9 == sendItem.msgType) {
                Logger.i("yzj-im", "ChatActivity onSendMsgEvent, event msg, return ");
                return;
            }
            // The pending bubble was added under the local msgId, so it is looked up by that id to
            // be updated or replaced.
            RecMessageItem oldItem = messageAdapter.findMessageById(sendItem.msgId);
            if (!resp.isOk()) {
                if (oldItem != null) {
                    // Status 5 marks the bubble as failed. The server error text is kept only for
                    // codes that ChatEntityConstants classes as send-fail errors.
                    oldItem.status = 5;
                    if (ChatEntityConstants.isSendFailError(resp.getErrorCode())) {
                        oldItem.sendFailErrorMsg = resp.getError();
                    }
                    Logger.i("yzj-im", "ChatActivity onSendMsgEvent, 发送失败，oldItem不空，更新状态");
                    messageAdapter.notifyItemChanged(messageAdapter.mMessages.indexOf(oldItem));
                } else {
                    // The failed message is not in the list, so it is reloaded from the store
                    // under the response's groupId and appended.
                    RecMessageItem rec = MsgCacheItem.loadMsg(resp.getGroupId(), sendItem.msgId);
                    Logger.i("yzj-im", "ChatActivity onSendMsgEvent, 发送失败，oldItem为空，load msg from db by sendItem.msgId and append to ui list, loaded result is null ? " + (rec == null));
                    if (rec != null) {
                        messageAdapter.addMessage(rec);
                    }
                }
            } else {
                if (sendItem.msgType != 9) {
                    RecMessageItem rec = sendItem.changeToRec(resp);
                    rec.syncFlag = 0;
                    if (oldItem != null) {
                        // The groupId may have been assigned by this very send, so the adapter
                        // gets it before the item is replaced.
                        messageAdapter.setGroupId(resp.getGroupId());
                        messageAdapter.replaceEverywhere(oldItem, rec);
                        Logger.i("yzj-im", "ChatActivity onSendMsgEvent, 发送成功，oldItem不空，mChatWrapper.updateItem");
                    } else {
                        messageAdapter.addMessage(rec);
                        Logger.i("yzj-im", "ChatActivity onSendMsgEvent, 发送成功，oldItem空，mChatWrapper.appendWithNoNotify");
                    }
                }
            }
            if (!ActivityGuard.isAlive(ChatActivity.this)) {
                if (!StringUtils.isEmpty(resp.getGroupId())) {
                    groupId = resp.getGroupId();
                    MessageSender.updateGroupId(groupId);
                }
                group = StringUtils.isEmpty(publicId) ? Cache.loadGroup(groupId) : PublicGroupCacheItem.loadGroup(groupId);
                if (chatViewModel != null) {
                    chatViewModel.setGroup(group);
                }
                messageAdapter.setGroupId(groupId);
                // Auto-scroll only when the user is already at the bottom. For example, with 10
                // items, last visible position 9 scrolls (9 > 8) but 8 does not.
                if (messageAdapter.getLastVisiblePosition() > messageAdapter.getCount() - 2) {
                    scrollToBottom();
                }
            }
            Logger.i("yzj-im", "ChatActivity onSendMsgEvent end");
        }

        @com.j.b.h
        public void onStatusChangeEvent(StatusChangeEvent event) {
            // Presence changes only matter in a one-to-one chat, and only for the person on the
            // other side.
            if (group != null && group.groupType == 1
                    && !TextUtils.isEmpty(personId) && personId.equals(event.personId)) {
                loadPersonDetail(personId);
                if (messageAdapter != null) {
                    messageAdapter.notifyDataSetChanged();
                }
            }
        }

        @com.j.b.h
        public void onSyncNotAcitiveEvent(NotActiveEvent event) {
            if (isFinishing()) {
                return;
            }
            loadingHeader.showNotActive();
        }

        @com.j.b.h
        public void onSyncPersonEvent(PersonSyncEvent event) {
            if (isFinishing()) {
                return;
            }
            if (group != null && group.groupType == 1) {
                updateBottomBar(group);
            }

            if (messageAdapter != null) {
                messageAdapter.notifyDataSetChanged();
            }


            // Participants are loaded on a pool thread. The name map is built and the list redrawn
            // on the UI thread.
            if (group != null && (group.groupType == 2 || group.groupType == 1)) {
                ImThreadPool.getGeneralPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        final List participants = XTMessageDataHelper.loadPaticipant(group.groupId);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                extras = MarkBlockHelper.buildUserNameMap(participants, mentionDetails);
                                if (messageAdapter != null) {
                                    messageAdapter.notifyDataSetChanged();
                                }
                            }
                        });
                    }
                });
            }
        }

        @com.j.b.h
        public void onWithdrawMsgChanged(MsgUpdateEvent event) {
            if (event == null || event.getMessage() == null) {
                return;
            }
            final RecMessageItem mItem = event.getMessage();
            if (TextUtils.isEmpty(mItem.paramJson)) {
                return;
            }
            final EventMsgEntity eventEntity = new EventMsgEntity(event.getMessage());
            ApiClient.request(null, new ApiClient.RequestCallback<Object>() {
                RecMessageItem cachedItem = null;

                @Override
                public void run(Object o) throws AbsException {
                    cachedItem = messageAdapter.findMessageById(eventEntity.withdrawMsgId);
                }

                @Override
                public void onSuccess(Object o) {
                    if (cachedItem == null) {
                        return;
                    }
                    // 撤回正在播放的语音消息
                    if (cachedItem.msgType == 3 &&
                            TextUtils.equals(AudioPlayController.getInstance().getCurrentMsgId(), cachedItem.msgId)
                            && !isFinishing() && AudioPlayController.getInstance().isPlaying()) {
                        AudioPlayController.getInstance().onPause();
                    }

                    // "delete" removes the bubble. Any other withdraw type turns it in place into
                    // a centred system message at the same index.
                    if (TextUtils.equals("delete", eventEntity.withdrawMsgType)) {
                        messageAdapter.removeMessage(cachedItem);
                    } else {
                        int index = messageAdapter.mMessages.indexOf(cachedItem);
                        // An item that is no longer in the list is left alone.
                        if (index == -1) {
                            return;
                        }
                        // The item is rewritten as type 0 with the withdraw notice content before
                        // it is wrapped as a SystemMsgEntity.
                        cachedItem.msgType = 0;
                        cachedItem.content = event.getMessage().content;
                        cachedItem.paramJson = event.getMessage().paramJson;
                        cachedItem.isMiddle = true;
                        SystemMsgEntity entity = new SystemMsgEntity(cachedItem);
                        try {
                            messageAdapter.mMessages.set(index, entity);
                            messageAdapter.notifyItemChanged(index);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Object o, AbsException e) {

                }
            });
        }

        @com.j.b.h
        public void refreshAnnouncement(AnnouncementRefreshEvent event) {
            if (event.shouldRefresh()) {
                dismissAnnouncementPopup();
            }

        }

        @com.j.b.h
        public void showNewAnnouncement(AnnouncementEvent event) {
            // This only sets a flag; nothing is shown here.
            hasNewAnnouncement = true;
        }

        @com.j.b.h
        public void updateGroupApp(GroupState event) {
            if (chatViewModel == null) {
                return;
            }
            // The handler attaches the current group before passing the event on, so the event's
            // own group is replaced.
            event.setGroup(group);
            chatViewModel.updateGroupApp(event);
        }
    }

    /**
     * The weak reference stops pending messages from keeping a finished activity alive. Messages
     * that arrive after it is collected are dropped.
     */
    private static class UiHandler extends Handler {
        private final WeakReference<ChatActivity> activityRef;

        UiHandler(ChatActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (activityRef.get() == null) {
                return;
            }

            ChatActivity activity = activityRef.get();
            // 3 hides the quick image preview, 2 shows it, 19 redraws the list, 5 and 6 show and
            // hide the fetching header, 10001 sets the loading state, and 20 shows the hint toast.
            switch (msg.what) {
                case 3: {
                    // hide the quick image preview
                    final View quickImageLayout = activity.findViewById(R.id.quick_image_layout);
                    Animation push_down_out = AnimationUtils.loadAnimation(activity, R.anim.popwindow_out_to_buttom);
                    push_down_out.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // The view is hidden only when the slide-out ends, so the animation
                            // stays visible.
                            activity.findViewById(R.id.quick_image_layout).setVisibility(View.GONE);

                        }
                    });
                    quickImageLayout.startAnimation(push_down_out);
                    break;
                }
                case 19: {
                    activity.messageAdapter.notifyDataSetChanged();
                    break;
                }
                case 2: {
                    // show the quick image preview
                    TraceUtil.traceEvent("msg_send", "快捷发图");
                    Uri uri = Uri.fromFile(new File(msg.getData().getString("quick_send_img")));
                    Bitmap bitmap;
                    InputStream in = null;
                    File file = null;
                    try {
                        // The picked image is compressed into a temporary "image" file in app
                        // storage and decoded into memory. The file is not needed after decoding.
                        file = DeviceUtils.getAppContext().getFileStreamPath("image");
                        ImageUitls.compressImage(activity, uri, file, 100, 100, 60, false);
                        if (!file.exists()) {
                            Logger.e("SHOW_QUICK_IMAGE", "file no exists");
                            // Returning here still runs the finally block below.
                            return;
                        }
                        in = new FileInputStream(file);
                        bitmap = BitmapFactory.decodeStream(in);

                        ImageView iv = (ImageView) activity.findViewById(R.id.quick_imageView);
                        iv.setImageBitmap(bitmap);
                        // The tag keeps the original path, not the temporary file, for the click
                        // listener.
                        iv.setTag(msg.getData().getString("quick_send_img"));
                        iv.setOnClickListener(activity.imageClickListener);
                        final View quickImageLayout = activity.findViewById(R.id.quick_image_layout);
                        quickImageLayout.setVisibility(View.VISIBLE);

                        // 使用AnimationUtils类的loadAnimation方法加载XML格式的动画描述文件
                        Animation push_down_in = AnimationUtils.loadAnimation(activity, R.anim.popwindow_in_from_buttom);
                        quickImageLayout.startAnimation(push_down_in);
                    } catch (Exception e) {
                        Logger.e("SHOW_QUICK_IMAGE", e.getMessage(), e);
                    } finally {
                        // The stream is closed and the temporary file deleted on every path:
                        // success, early return and exception.
                        IOUtils.closeQuietly(in);
                        if (file != null) {
                            file.delete();
                        }
                    }
                    break;
                }
                case 5:
                    activity.loadingHeader.setFetchingMode(View.VISIBLE, activity.group != null && activity.group.isExtGroup());
                    break;
                case 6:
                    activity.loadingHeader.setFetchingMode(View.GONE, activity.group != null && activity.group.isExtGroup());
                    break;
                case 10001: {
                    activity.messageAdapter.setLoadingState(LoadingHeader.State.Loading);
                    break;
                }
                case 20: {
                    activity.showHintToast();
                    break;
                }
                default:
                    break;
            }
        }
    }
}
