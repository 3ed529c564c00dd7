package com.galvonex.im.chat.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import androidx.core.content.ContextCompat;
import com.melvenix.android.config.AppConfig;
import com.melvenix.android.dao.PersonCache;
import com.melvenix.android.dao.ReadMsgTaskDao;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.data.cache.DataCacheReset;
import com.melvenix.android.data.emotion.EmotionData;
import com.melvenix.android.data.team.FeatureSwitchUtil;
import com.melvenix.android.data.team.TeamSettings;
import com.melvenix.android.data.team.UserPrefs;
import com.melvenix.android.data.e.prefs.TemplateCacheManager;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.callback.ChatCallback;
import com.melvenix.android.ui.view.ChatBottomPanel;
import com.melvenix.android.ui.view.TitleBar;
import com.melvenix.android.ui.viewmodel.ChatViewModel;
import com.melvenix.android.ui.viewmodel.ChatViewModelImpl;
import com.melvenix.android.util.ActivityNavigator;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.DisplayUtils;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.TraceUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.cache.ChatTopCacheItem;
import com.dornemex.eas.eclite.cache.GroupCacheItem;
import com.dornemex.eas.eclite.message.person.PersonsRequest;
import com.dornemex.eas.eclite.message.person.PersonsResponse;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.XtMenu;
import com.dornemex.eas.eclite.state.ChatSession;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.dornemex.eas.eclite.support.net.state.NetworkStateReceiver;
import com.galvonex.contact.status.ContactStatusManager;
import com.galvonex.domain.ChatBannerBean;
import com.galvonex.im.MarkBlockHelper;
import com.galvonex.im.chat.adapter.ChatAdapterWrapper;
import com.galvonex.im.chat.state.ChatAppListRequest;
import com.galvonex.im.chat.entity.ChatStateEvent;
import com.galvonex.im.fetch.FetchMsgManager;
import com.galvonex.im.fetch.PreFetchReadManager;
import com.galvonex.imsdk.util.ImThreadPool;
import com.galvonex.logging.Logger;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.networksdk.network.Response;
import com.galvonex.pconline.PcOnlineRequest;
import com.galvonex.publicaccounts.PublicAccountUnreadEvent;
import com.galvonex.publicaccounts.requests.PublicAccountUnreadRequest;
import com.galvonex.request.GetAtMeMsgOfGroupRequest;
import com.galvonex.search.router.SearchRouter;
import com.galvonex.ui.activity.announcement.AnnouncementPopupWindow;
import com.galvonex.ui.callback.ChatUiListener;
import com.galvonex.ui.view.AnnouncementDialog;
import com.galvonex.utils.GroupNameUtils;
import com.galvonex.utils.WaterMarkUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;

public class ChatActivity extends SwipeBackActivity implements ChatCallback, MarkBlockHelper.MarkBlockHost, ChatUiListener {
    private EditText inputEditText;
    private View networkFailedView;
    private ChatViewModel chatViewModel;
    private AnnouncementDialog announcementDialog;
    private AnnouncementPopupWindow announcementPopup;
    private boolean announcementDialogClosed;
    private ChatBannerBean banner;
    private ChatBannerBean pendingBanner;
    public FetchMsgManager chatHelper;
    private boolean autoSend;
    private String groupTitle;
    private String earliestMsgId;
    private List<GetAtMeMsgOfGroupRequest.AtMeMessage> atMeMessages;
    private String jumpUpMsgId;
    private String jumpUpTime;
    private String groupLastReadMsgId;
    private ViewGroup chatBackground;
    private String draft;
    private boolean fromNewMembers;
    private String customerServiceEventData;
    private FrameLayout deleteLayout;
    private FrameLayout centerFrame;
    public ChatAdapterWrapper messageAdapter;
    private ChatBottomPanel bottomPanel2;
    private Group group;
    private String groupId;
    private List<XtMenu> menu;
    private String msgId;
    private PersonDetail personDetail;
    private String personId;
    private String publicId;
    private String userId;
    private boolean initialized = false;
    private boolean fromCustomerService = false;
    private BusListener busListener = new BusListener();
    private boolean fromSearch = false;
    private int groupType = -1;
    private String extraText = null;
    private Handler uiHandler = null;

    //进入聊天界面设置GroupId等相关信息参数
    private void initChatData() {
        // The group id is recorded as current in both the session and the prefs before any view or
        // loader is built, so every step below runs with this group already marked current.
        ChatSession.setCurrentGroupId(groupId);
        UserPrefs.setCurrentGroupId(groupId);

        groupTitle = GroupNameUtils.normalize(groupTitle);

        if (group != null) {
            // groupType stays -1 without a group, so the groupType == 1 and == 2 branches below
            // are skipped.
            groupType = group.groupType;
        }

        initTitleBar();

        messageAdapter = new ChatAdapterWrapper(this, groupId, publicId, userId, personDetail, group, fromSearch, extraText);
        messageAdapter.setSelectionListener(new ChatAdapterWrapper.SelectionListener() {
            @Override
            public void onSelectionChanged(List<RecMessageItem> selectedMessages) {
                // The listener only ever enables the two frames. An empty or null selection
                // returns early and leaves them as they were.
                if (null == selectedMessages || selectedMessages.isEmpty()) {
                    return;
                }
                deleteLayout.setEnabled(true);
                centerFrame.setEnabled(true);
            }
        });

        // The view, context and group are set before initChat, and onResume is called here
        // directly rather than by the activity lifecycle.
        chatViewModel = new ChatViewModelImpl();
        chatViewModel.onCreate();
        chatViewModel.setView(this);
        chatViewModel.setContext(this);
        chatViewModel.setGroup(group);

        chatViewModel.initChat(groupId, this.userId);

        chatViewModel.onResume();

        chatHelper = new FetchMsgManager(groupId, userId, publicId, messageCallback);
        // Only groupType 1 turns on mark-read in the fetch manager.
        if (group != null && group.groupType == 1) {
            chatHelper.setMarkRead(true);
        }

        if (!StringUtils.isBlank(groupId)) {
            // A read position stored on the group is copied into groupLastReadMsgId only when that
            // field is still null, so a value set before entry survives. The group's own value is
            // also persisted on the DB pool.
            if (TeamSettings.isEnabledByDefault() && group != null && !TextUtils.isEmpty(group.lastReadMsgId)) {
                if (groupLastReadMsgId == null) {
                    groupLastReadMsgId = group.lastReadMsgId;
                }
                ImThreadPool.getDbPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        ReadMsgTaskDao.saveLastReadMsgId(group.groupId, group.lastReadMsgId);
                    }
                });
            } else {
                // The no-argument Handler posts to the looper of the thread running this method.
                // The read prefetch starts 1000 ms after entry rather than during setup.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        PreFetchReadManager.getInstance().addWork(groupId, true);
                    }
                }, 1000);
            }

            applyGroupState(group);

            if (group != null && group.groupType == 2) {
                titleBar.setRightBtnIcon(R.drawable.selector_common_btn_duoren);
                setupAnnouncementButton();
            }
            // The person map for an external group is built on the DB pool, then applied on the UI
            // thread followed by a full notify.
            if (group != null && group.isExtGroup()) {
                ActivityNavigator.loadGroupPersons(group);
                ImThreadPool.getDbPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        final HashMap userMap = PersonCache.getInstance().getGroupPersonMap(group);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                messageAdapter.setTransmitMap(userMap);
                                messageAdapter.notifyDataSetChanged();
                            }
                        });

                    }
                });
            }
            // With an earliestMsgId present, the adapter jumps to that message instead of loading
            // the initial page and requesting the list.
            if (TextUtils.isEmpty(earliestMsgId)) {
                ImThreadPool.getDbPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        // Loading runs on the DB pool, and a null result is replaced by an empty
                        // list, so the UI runnable never receives null.
                        List<RecMessageItem> msgs = messageAdapter.loadInitMessages(groupId,
                                group == null ? null :
                                        group.lastMsgSendTime);
                        if (msgs == null) {
                            msgs = new ArrayList<>();
                        }

                        // The first loaded message with syncFlag == 1, in list order, becomes both
                        // the new and the last read id. This happens only when that message has a
                        // non-empty msgId and both settings checks pass.
                        if (TeamSettings.isEnabledByDefault()
                                && TemplateCacheManager.isDataReady()) {
                            RecMessageItem recMessageItem = DisplayUtils.findFirst(msgs,
                                    new DisplayUtils.Filter<RecMessageItem>() {
                                        @Override
                                        public boolean matches(RecMessageItem value) {
                                            return isSynced(value);
                                        }

                                        public boolean isSynced(RecMessageItem value) {
                                            return value != null && value.syncFlag == 1;
                                        }
                                    });
                            if (recMessageItem != null) {
                                if (!TextUtils.isEmpty(recMessageItem.msgId)) {
                                    ReadMsgTaskDao.saveNewReadMsgId(groupId, recMessageItem.msgId);
                                    ReadMsgTaskDao.saveLastReadMsgId(groupId, recMessageItem.msgId);
                                }
                            }
                        }
                        // msgs is reassigned above, so it is not effectively final. This final
                        // copy is what the anonymous runnable captures.
                        final List<RecMessageItem> tmp = msgs;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                messageAdapter.setCurrentMessages(tmp);
                                String lastMsgId = messageAdapter.findSyncedMsgId();
                                // With no synced message the list is requested from an empty id in
                                // the "new" direction with code 101. Otherwise it is requested
                                // from that id, in the current query direction, with code 102.
                                if (TextUtils.isEmpty(lastMsgId)) {
                                    chatHelper.requestMsgList("", "new", 101);
                                } else {
                                    String queryDir = FetchMsgManager.getQueryDirection();
                                    chatHelper.requestMsgList(lastMsgId, queryDir, 102);
                                }
                                // The delayed refresh is scheduled only after the adapter holds
                                // the loaded messages and the fetch has been requested.
                                sendDelayedRefresh();
                            }
                        });
                    }
                });
            } else {
                messageAdapter.jumpEnter(earliestMsgId);
            }
        } else {
            // With a blank groupId, the title comes from personDetail unless it is a public
            // account, and the phone button is set up with null.
            if (personDetail != null && !personDetail.isPublicAccount()) {
                titleBar.setChatTopTitle(personDetail, avatarClickListener);
                setupPhoneButton(null);
            }
        }

        updateInputPanel();
        networkFailedView = findViewById(R.id.quick_network_failed);
        // The network-failed bar reflects availability at entry only.
        networkFailedView.setVisibility(NetworkStateReceiver.isNetworkAvailable() ? View.GONE : View.VISIBLE);
        loadPublicAccountUnread();

        updateInputHintForXt();
        restoreDraft();

        traceSessionOpen();

        // initialized becomes true before the greeting send, intent handling and network requests
        // that follow.
        initialized = true;

        if (personDetail != null && fromNewMembers && bottomPanel2 != null) {
            // The greeting is sent only if the emotion cache holds this entry. Otherwise nothing
            // is sent.
            EmotionData emotionData = DataCacheReset.getInstance().getEmotion("xiaoluo_hi");
            if (emotionData != null) {
                sendEmojiMessage(emotionData.getName(), emotionData.getFileId(), emotionData.getInfo());
            }
        }

        chatBackground = findViewById(R.id.recyclerView);

        // The watermark applies to safe-mode, custom-watermark or public-account groups, and to
        // chats with no group but a userId. Every other chat gets the plain chat_bg colour.
        if ((group != null && (group.isSafeMode() || TeamSettings.isCustomWatermark() || group.isPublicAccount())) || (group == null && !TextUtils.isEmpty(userId))) {
            WaterMarkUtil.applyWatermark(this, chatBackground);
        } else {
            chatBackground.setBackgroundColor(ContextCompat.getColor(this, R.color.chat_bg));
        }

        if (fromCustomerService && !StringUtils.isEmpty(customerServiceEventData)) {
            chatViewModel.sendCustomerServiceEvent(groupId, userId, customerServiceEventData, this);
        }

        // The first-time flag is cleared right after use, so this block runs on first entry (or
        // for this one user id) only. The intent is handled 500 ms later through uiHandler, which
        // must already be assigned when this method runs.
        if ((userId != null && userId.equals("XT-0060b6fb-b5e9-4764-a36d-e3be66276586")) || FeatureSwitchUtil.isFirstTime("first_open_plus")) {
            showEmotionMenu(3);
            checkRecentPhoto();
            bottomPanel2.show();
            FeatureSwitchUtil.markNotFirstTime("first_open_plus");
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = getIntent();
                    chatViewModel.handleIntent(intent);
                }
            }, 500);
        }
        if (getIntent().getBooleanExtra("extra_show_input", false)) {
            showEmotionMenu(0);
        }

        tryAppendChatTextOnNextMessagesUpdated();

        // The online lookup covers only single chats whose personId lacks the external suffix.
        // Errors are ignored. The PC icon is set only when the returned map holds true for
        // personId. An absent or false entry leaves the title unchanged.
        if (groupType == 1 && !TextUtils.isEmpty(personId) && !personId.endsWith(AppConfig.extSuffix)) {
            ContactStatusManager.getInstance().queryStatus(personId);
            PcOnlineRequest request = new PcOnlineRequest(new Response.ResponseCallback() {
                @Override
                protected void onError(NetworkException e) {

                }

                @Override
                protected void onSuccess(Object o) {
                    bindOnlineState((Map<String, Boolean>) o);
                }

                protected void bindOnlineState(Map<String, Boolean> data) {
                    Boolean isOnline = data.get(personId);
                    if (isOnline != null && isOnline.booleanValue()) {
                        titleBar.setGroupNameRightDrawable(R.drawable.icon_pc_online);
                    }
                }
            });
            JSONArray array = new JSONArray();
            array.put(personId);
            request.setPersons(array);
            NetworkClient.getInstance().execute(request);
        }
        // The id for a public account is chosen in priority order: personDetail.id, then personId,
        // then userId. The last two are used only when they start with "XT-". If none qualifies,
        // no request is made. The local personId shadows the field, so the field is read through
        // this.
        if (Group.isPublicAccount(groupType)) {
            String personId = null;
            if (null != this.personDetail && !TextUtils.isEmpty(this.personDetail.id)) {
                personId = this.personDetail.id;
            } else if (!TextUtils.isEmpty(this.personId) && this.personId.startsWith("XT-")) {
                personId = this.personId;
            } else if (!TextUtils.isEmpty(this.userId) && this.userId.startsWith("XT-")) {
                personId = this.userId;
            }
            if (!TextUtils.isEmpty(personId)) {
                final String finalId = personId;
                ImThreadPool.getGeneralPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        PersonsRequest request = new PersonsRequest();
                        JSONArray array = new JSONArray();
                        array.put(finalId);
                        request.ids = array.toString();
                        PersonsResponse result = new PersonsResponse();
                        // NetClient.request runs synchronously on the general pool. A failed
                        // response, an empty or null list, or a null first entry ends the task
                        // without touching any state.
                        NetClient.request(request, result);

                        if (!result.isSuccess()) {
                            return;
                        }
                        if (result.persons != null && result.persons.size() > 0) {
                            final PersonDetail userDetail = result.persons.get(0);
                            if (userDetail == null) {
                                return;
                            }
                            // personDetail, the group's name and header, and menu are assigned on
                            // the worker thread before the UI runnable is posted, and that
                            // runnable reads them.
                            personDetail = userDetail;
                            if (group != null) {
                                group.groupName = userDetail.name;
                                group.headerUrl = userDetail.photoUrl;
                            }
                            menu = userDetail.menu;

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (group != null) {
                                        updateTopTitle(group, null, null);
                                    }
                                    // Without a group, a temporary Group with groupType 3 and
                                    // status 3 is built only to drive the bottom bar. It is not
                                    // stored.
                                    if (group == null) {
                                        Group g = new Group();
                                        g.groupType = 3;
                                        g.status = 3;
                                        updateBottomBar(g);
                                    } else {
                                        updateBottomBar(group);
                                    }
                                    updateInputPanel();
                                }
                            });
                            // The person cache and the group row are updated after the UI post,
                            // still on the worker thread.
                            PersonCache.getInstance().savePerson(userDetail);

                            //更新数据库
                            if (group != null) {
                                GroupCacheItem.syncPublicGroup(group.groupId, userDetail.name, userDetail.photoUrl, userDetail.fold);
                            }
                        }
                    }
                });
            }
        }

        ChatAppListRequest request = new ChatAppListRequest();
        request.setGroup(group);
        request.setPublicId(publicId);
        request.setUserId(userId);
        chatViewModel.getAppList(request);
        //注册回调
        BusProvider.register(busListener);

        loadChatBanners();
        // Auto-send fires only with a non-empty draft, and it runs after restoreDraft.
        if (autoSend && !TextUtils.isEmpty(draft)) {
            sendMsg();
        }
        refreshDraftIndicator();

        if (TeamSettings.isEnabledByDefault() && groupType == 2) {
            if (atMeMessages != null && atMeMessages.size() > 0) {
                refreshAtTip();
            } else {
                if (null != group && group.isHasMention()) {
                    // Mentions are fetched from the group's lastReadMsgId, and only when no
                    // mention list was already supplied and the group reports a mention. Errors
                    // are ignored. A result arriving after the activity is destroyed is logged but
                    // not applied. A null list is logged as count 0.
                    NetworkClient.getInstance()
                            .enqueue(true, new GetAtMeMsgOfGroupRequest(group.groupId, group.lastReadMsgId, new Response.ResponseCallback<List<GetAtMeMsgOfGroupRequest.AtMeMessage>>() {
                                @Override
                                protected void onError(NetworkException e) {

                                }

                                @Override
                                protected void onSuccess(List<GetAtMeMsgOfGroupRequest.AtMeMessage> atMeMessages) {
                                    Logger.log("yzj-im", "ChatActivity fetch at me msgs success, count = " + (atMeMessages == null ? 0 : atMeMessages.size()));
                                    if (isDestroyed()) {
                                        return;
                                    }

                                    ChatActivity.this.atMeMessages = atMeMessages;
                                    refreshAtTip();
                                }
                            }));
                }
            }

        }

        // For a single-chat external group, the first participant id comes from the group. If the
        // group has none, it is read from the database on the DB pool, and checkSpaceMainUser then
        // runs on that pool thread.
        if (group != null
                && group.groupType == 1
                && group.isExtGroup()) {
            if (group.paticipantIds != null && group.paticipantIds.size() > 0) {
                checkSpaceMainUser(group.paticipantIds.get(0));
            } else {
                if (!TextUtils.isEmpty(group.groupId)) {
                    ImThreadPool.getDbPool().execute(new Runnable() {
                        @Override
                        public void run() {
                            List<String> participants = XTMessageDataHelper.getParticipantIds(group.groupId);
                            if (participants != null && participants.size() > 0) {
                                checkSpaceMainUser(participants.get(0));

                            }
                        }
                    });
                }
            }
        }
        if (group != null
                && (group.groupType == 1
                || group.groupType == 2)) {
            // getParamFields is indexed without a length check, so it must return at least two
            // entries: the jump message id, then its time.
            if (group.hasQuickExprReply()) {
                String[] strArr = group.getParamFields();
                jumpUpMsgId = strArr[0];
                jumpUpTime = strArr[1];
            }
        }

    }

    private void updateInputHintForXt() {
        // The special hint and emotion panel apply only to the "XT-10000" public account seen by a
        // non-manager.
        if ((group != null && group.isPublicAccount()) && (personDetail != null && personDetail.manager != 1)) {
            if (!TextUtils.isEmpty(personDetail.id) && personDetail.id.equals("XT-10000")) {
                inputEditText.setHint(getString(R.string.public_account_xt_10000_input_tips));
                showEmotionMenu(3);
            }
        }
    }

    private void loadPublicAccountUnread() {
        boolean isManagerChat = getIntent().getBooleanExtra("isManagerChat", false);
        // The unread check runs only for a manager outside manager chat. A successful true result
        // shows the badge and posts true. Any other result, or an error, hides the badge and posts
        // false.
        if ((group != null && group.isPublicAccount()) && (personDetail != null && personDetail.manager == 1) && !isManagerChat) {
            PublicAccountUnreadRequest request = new PublicAccountUnreadRequest();
            request.publicId = personDetail.id;
            NetworkClient.getInstance().rxRequest(request).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Response<Boolean>>() {
                        @Override
                        public void accept(Response<Boolean> response) throws Exception {
                            if (response.isSuccess() && response.getResult()) {
                                titleBar.setTopRightBadge();
                                EventBus.getDefault().post(new PublicAccountUnreadEvent(response.getResult()));
                            } else {
                                titleBar.hideTopRightBadge();
                                EventBus.getDefault().post(new PublicAccountUnreadEvent(false));
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable e) throws Exception {
                            titleBar.hideTopRightBadge();
                            EventBus.getDefault().post(new PublicAccountUnreadEvent(false));
                        }
                    });
        }
    }

    @SuppressLint("CheckResult")
    private void loadChatBanners() {
        if (null == group) {
            return;
        }

        // The flag takes the group's has-announcement state each time banners load.
        announcementDialogClosed = group.isHasAnnouncement();

        BusProvider.post(new ChatStateEvent(group.extendUpdateTime));
        // Nothing is emitted, not even onComplete, unless the group is enabled and has groupType
        // 2. Both banner fields are written on the io thread. The consumer shows the pendingBanner
        // field rather than the emitted bean. The returned Disposable is discarded, which is why
        // CheckResult is suppressed.
        Observable.create(new ObservableOnSubscribe<ChatBannerBean>() {
            @Override
            public void subscribe(ObservableEmitter<ChatBannerBean> emitter) throws Exception {
                if (group != null && group.isEnable() && group.groupType == 2) {
                    pendingBanner = ChatTopCacheItem.getChatBanners(group.groupId);
                    banner = ChatTopCacheItem.getAnnouncement(group.groupId);

                    if (pendingBanner != null) {

                        emitter.onNext(pendingBanner);
                    }
                    emitter.onComplete();
                }

            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ChatBannerBean>() {
                    @Override
                    public void accept(ChatBannerBean bean) throws Exception {
                        if (pendingBanner != null) {
                            showBanner(pendingBanner);
                        }
                    }
                });
    }

    private void setupAnnouncementButton() {
        // A disabled group hides the button. When group search is enabled, the search entry
        // replaces the announcement toggle, and listener is then left unused.
        if (group != null && !group.isEnable()) {
            titleBar.setAnnouncementVisibility(View.GONE);
            return;
        }

        View.OnClickListener listener;

        listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TraceUtil.trace("session_groupnotice");
                createAnnouncementPopup();
                if (announcementPopup != null) {
                    if (!announcementPopup.isShowing()) {
                        announcementPopup.showAsDropDown(titleBar);
                        hideFloatingPanel();
                        showBannerAnimated(banner, true);
                        titleBar.setAnnouncementBackgroup(R.drawable.selector_announcement_press_title);
                    } else {
                        announcementPopup.dismiss();
                        announcementPopup = null;
                        titleBar.setAnnouncementBackgroup(R.drawable.selector_announcement_title);
                    }
                }
            }
        };
        if (TeamSettings.isGroupSearchEnabled()) {
            titleBar.setAnnouncementBackgroup(R.drawable.selector_nav_btn_search);
            titleBar.setAnnouncementVisibility(View.VISIBLE);
            titleBar.setAnnouncementListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SearchRouter.openGroupSearch(ChatActivity.this, groupId, null, null, group.isGroupManagerIsMe(), false);
                    overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
                    TraceUtil.traceEvent("session_group_search_click", null, null);
                }
            });
        } else {
            titleBar.setAnnouncementVisibility(View.VISIBLE);
            titleBar.setAnnouncementListener(listener);
        }
    }

    private void createAnnouncementPopup() {
        if (group != null) {
            announcementPopup = new AnnouncementPopupWindow(this);
        }
    }

    /**
     * Dismissal restores the icon that matches the search setting and drops the popup, so the next
     * click creates a new one.
     */
    private void dismissAnnouncementPopup() {
        if (announcementPopup != null && announcementPopup.isShowing()) {
            announcementPopup.dismiss();
            announcementPopup = null;
            if (TeamSettings.isGroupSearchEnabled()) {
                titleBar.setAnnouncementBackgroup(R.drawable.selector_nav_btn_search);
            } else {
                titleBar.setAnnouncementBackgroup(R.drawable.selector_announcement_title);
            }
        }
    }

    /**
     * This does nothing unless the dialog is showing, and it clears the reference after
     * dismissing.
     */
    private void dismissAnnouncementDialog() {
        if (announcementDialog != null && announcementDialog.isShowing()) {
            announcementDialog.dismiss();
            announcementDialog = null;
        }
    }
}
