/*
 * Wraps the YunIM SDK as an app-wide singleton that connects and logs in the long link, keeps the
 * cached group list and messages in step with the server, and falls back to polling with a network
 * request. init must run first: it creates the handler that later calls post to and installs the
 * push, connection and service-state listeners, which call back into connect, login, query and
 * pollOnce. Group sync runs through fetchSync or syncGroupList into FullFetchCallback or
 * IncFetchCallback, which write the group cache, related persons and badge count and then dispatch
 * the result; the incremental path also pre-fetches new messages. pollOnce turns one unread-count
 * response into synthetic push commands fed to the same PushListener, so polled and pushed updates
 * take one path. The innerFetching and extFetching flags are shared across threads and let only
 * one full fetch per list run at a time.
 */
package com.galvonex.im.client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.text.TextUtils;

import com.telnomex.home.event.TypeInfo;
import com.melvenix.android.event.ScreenUtils;
import com.melvenix.android.config.AppConfig;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.MsgSliceDao;
import com.melvenix.android.dao.PersonCache;
import com.melvenix.android.dao.RelatedPersonDao;
import com.melvenix.android.dao.RobotCacheDao;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.data.team.FeatureSwitchUtil;
import com.melvenix.android.data.team.TeamSettings;
import com.melvenix.android.data.team.UserPrefs;
import com.melvenix.android.data.e.prefs.TemplateCacheManager;
import com.melvenix.android.service.RemoteSyncManager;
import com.galvonex.session.state.SessionState;
import com.melvenix.android.ui.notification.NotificationHelper;
import com.melvenix.android.ui.push.PushHelper;
import com.melvenix.android.util.EventBusHelper;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.MsgUnreadCacheItem;
import com.dornemex.eas.eclite.message.EnterpriseUnCountRequestLite;
import com.dornemex.eas.eclite.message.GroupListResponse;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;

import com.dornemex.emp.common.config.UserConfig;
import com.galvonex.account.share.AccountUtils;
import com.galvonex.common.util.DateUtils;
import com.galvonex.im.MessageChangeDataHelper;
import com.galvonex.im.RelatedPersonSyncer;
import com.galvonex.im.fetch.FetchMsgManager;
import com.galvonex.im.fetch.ResultCallback;
import com.galvonex.im.msgslice.MsgSliceInfo;
import com.galvonex.imsdk.core.IMConfig;
import com.galvonex.imsdk.core.ImCallback;
import com.galvonex.imsdk.core.ReceivingStatusChangeEvent;
import com.galvonex.imsdk.core.YunIM;
import com.galvonex.imsdk.core.impl.YunIMImpl;
import com.galvonex.imsdk.entity.GroupListData;
import com.galvonex.imsdk.entity.YunMessage;
import com.galvonex.imsdk.listener.ConnectionListener;
import com.galvonex.imsdk.mars.remote.MarsServiceProxy;
import com.galvonex.imsdk.mars.service.MarsServiceProfile;
import com.galvonex.imsdk.network.converter.GroupListConverter;
import com.galvonex.imsdk.network.service.LongLinkQueryService;
import com.galvonex.imsdk.request.BaseIncGroupListRequest;
import com.galvonex.imsdk.request.EventMsgListRequest;
import com.galvonex.imsdk.request.IncExtGroupListRequest;
import com.galvonex.imsdk.request.IncGroupListResponse;
import com.galvonex.imsdk.request.IncInnerGroupListRequest;
import com.galvonex.imsdk.request.PreFetchMsgRequest;
import com.galvonex.imsdk.model.GroupListResult;
import com.galvonex.imsdk.model.MessageInfo;
import com.galvonex.imsdk.model.PagedResult;
import com.galvonex.imsdk.service.ServiceStateListener;
import com.galvonex.imsdk.util.ImThreadPool;
import com.galvonex.imsdk.util.ImPrefsHelper;
import com.galvonex.logging.LogEntry;
import com.galvonex.logging.Logger;
import com.galvonex.logging.ReportManager;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.util.UserAgentUtil;
import com.galvonex.userinfo.MessageBatch;
import com.galvonex.utils.AppUtils;
import com.galvonex.utils.AsyncTaskUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class IMClient {

    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile IMClient instance;

    /**
     * Creates the single instance on first use; the second null check inside the lock stops two
     * racing threads from each building one.
     */
    public static IMClient getInstance() {
        if (instance == null) {
            synchronized (IMClient.class) {
                if (instance == null) {
                    instance = new IMClient();
                }
            }
        }
        return instance;
    }

    /**
     * Set by compareAndSet in fetchSync; cleared on an eid mismatch, a failed page or the last
     * page in handleFullResult, on service state step 1 and in release.
     */
    public AtomicBoolean innerFetching = new AtomicBoolean(false);//内部群全量拉取标志
    /**
     * Follows the same life cycle as innerFetching, for the external group list.
     */
    private AtomicBoolean extFetching = new AtomicBoolean(false);//外部群全量拉取标志

    /** The full group fetches still running (inner and external groups), for MessageSyncStatus. */
    public int getFullFetchCount() {
        // Each running flag adds one, so the result is 0, 1 or 2; for example an inner fetch still
        // paging with no external fetch gives 1.
        return (innerFetching.get() ? 1 : 0) + (extFetching.get() ? 1 : 0);
    }

    /**
     * Receives real pushes from the SDK and the synthetic ones from fakePush; null until init
     * runs.
     */
    private PushListener pushListener;
    /**
     * Written by both the full and the incremental callbacks with group pages and update times;
     * created in init.
     */
    private GroupSyncCache syncCache;
    /**
     * Static, so the 3000 ms throttle in pollOnce covers every caller; it starts at 0, so the
     * first poll is never throttled.
     */
    private static long lastPollTime;

    private IMClient() {
    }

    /**
     * Created in init without a Looper argument, so it binds to the Looper of the thread that
     * calls init; the connection callbacks and the retries in setForeground post onto it.
     */
    private Handler handler;

    /**
     * Must be called before the other methods here, since connect, query and the callbacks use the
     * handler, listener and cache it creates.
     */
    public void init(Context context) {
        Logger.dl("yzj-im", "IMClient init");
        handler = new Handler();
        YunIM.enabled = true;
        // The Mars profile chosen by createMarsService for the current server environment is
        // handed to the SDK at start-up; connect and login build a fresh one again later.
        YunIM.getInstance().init(context, createMarsService());
        YunIM.getInstance().setDebugMode(false);
        pushListener = new PushListener();
        syncCache = new GroupSyncCache();
        YunIM.getInstance().setPushListener(pushListener);
        YunIM.getInstance().setConnectionListener(new ConnectionListener() {
            @Override
            public void onConnected() {
                Logger.d("IMClient", "onConnected");
                // Posting runs the query on the handler's thread rather than on the thread that
                // delivered the callback; open_session_succ becomes the logged reason.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        query("open_session_succ");
                    }
                });
            }

            @Override
            public void onRetry(int current) {
                Logger.d("IMClient", "onRetry : " + current);
            }

            @Override
            public void onConnectFailed() {
            }

            @Override
            public void onDisconnected() {
                Logger.d("IMClient", "onDisconnected");
            }

            @Override
            public void onError(final int errorCode, final int errorRecode) {
                // The error handling is posted to the handler too, so the polling-mode switch and
                // pollOnce run on the handler's thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only error code -1000 acts, and only while polling mode is off, so the
                        // first such error switches to polling and polls once while later ones do
                        // nothing until the mode is turned off again; the second code picks the
                        // reason, for example errorRecode -1000 gives open_session_timeout and any
                        // other value query_timeout.
                        if (errorCode == -1000 && !MarsServiceProxy.getInstance().isPollingMode()) {
                            MarsServiceProxy.getInstance().setPollingMode(true);
                            ReportManager.getInstance().log("pollOnce due to UPSTREAM_TIMEOUT");
                            pollOnce(errorRecode == -1000 ? "open_session_timeout" : "query_timeout");
                        }
                    }
                });
            }
        });
        YunIM.getInstance().setServiceStateListener(new ServiceStateListener() {
            @Override
            public void onStateChanged(int step) {
                // Step 1 clears both full-fetch flags so a later fetchSync can start a new full
                // fetch; step 2 logs in again; step 0 reconnects only when the SDK instance is a
                // YunIMImpl. Any other step is ignored.
                if (step == 1) {
                    innerFetching.set(false);
                    extFetching.set(false);
                } else if (step == 2) {
                    login();
                } else if (step == 0) {
                    if (YunIM.getInstance() instanceof YunIMImpl) {
                        connect();
                    }
                }
            }
        });

        // Reconnects when the try-connect broadcast arrives with extra code 1 or 2; a missing
        // extra reads as -1 and, like any other code, is ignored.
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int code = intent.getIntExtra("code", -1);
                Logger.f("yzj-im", "IMClient TryConnectReceiver onReceive, code = " + code);
                if (code == 1 || code == 2) {
                    connect();
                }
            }
        }, new IntentFilter("com.galvonex.imsdk.mars.service.DummyIntentService.please_try_connect_im"));

        // A second Application in one process (Robolectric's host makes one a test) finds it registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Runs on the main thread for every ReceivingStatusChangeEvent but acts only on code 201 whose
     * error text is empty or equals figured_no_update, which is what handleFullResult and
     * syncGroupList post after a successful page. It collects the group ids still pending a
     * message-change sync from ImPrefsHelper and passes them to MessageChangeDataHelper.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceivingStatusChangeEvent(ReceivingStatusChangeEvent event) {
        if (event.code == 201) {
            if (TextUtils.isEmpty(event.errorMsg) || "figured_no_update".equals(event.errorMsg)) {
                // which picks the stored sets: 0 reads the set fetched with false, 1 the set
                // fetched with true, and 2 both; for example which = 2 merges both, and the
                // HashSet keeps one copy of an id found in each.
                boolean needToFindInner = event.which == 0 || event.which == 2;
                boolean needToFindExt = event.which == 1 || event.which == 2;
                Set<String> groupIds = new HashSet<>();
                if (needToFindInner) {
                    Set<String> innerGroupIds = ImPrefsHelper.getPendingMsgGroups(MelvenixApplication.getContext(), false);
                    if (innerGroupIds != null) {
                        groupIds.addAll(innerGroupIds);
                    }
                }
                if (needToFindExt) {
                    Set<String> extGroupIds = ImPrefsHelper.getPendingMsgGroups(MelvenixApplication.getContext(), true);
                    if (extGroupIds != null) {
                        groupIds.addAll(extGroupIds);
                    }
                }
                // When both sets are missing or empty, nothing is logged or updated.
                if (groupIds.size() > 0) {
                    Logger.f("yzj-im", "IMClient onReceivingStatusChangeEvent, compensate msg chg, which = " + event.which + ", groupIds = " + groupIds);
                    MessageChangeDataHelper.updateMessageChange(groupIds);
                }
            }
        }
    }

    /**
     * Connects only from the main process and only while an account is logged in; each failed
     * check logs and returns. Login follows straight after connect with a second freshly built
     * config, so both read the current open token.
     */
    private void doConnect() {
        Logger.f("yzj-im", "IMClient connect, method start");
        if (!MelvenixApplication.isMainProcess()) {
            Logger.f("yzj-im", "IMClient connect, not main process, return");
            return;
        }
        if (!AccountUtils.isLoggedIn()) {
            Logger.f("yzj-im", "IMClient connect, not logged in, return");
            return;
        }
        YunIM.getInstance().connect(createClientConfig());
        login();
    }

    /**
     * Public entry used by init's service-state listener and the broadcast receiver; all the
     * guards live in doConnect.
     */
    public void connect() {
        doConnect();
    }

    /**
     * Passes the state to the SDK first. On entering the foreground it queries, and polls once as
     * well when polling mode is on; without a network it retries twice, 300 ms apart, so the work
     * runs about 300 or 600 ms later or is dropped with a log line. Leaving the foreground does
     * only the SDK call.
     */
    public void setForeground(boolean isForeground) {
        YunIM.getInstance().setForeground(isForeground);
        if (isForeground) {
            if (isNetworkConnected()) {
                query("enter_foreground");
                if (MarsServiceProxy.getInstance().isPollingMode()) {
                    pollOnce("foreground");
                }
            } else {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isNetworkConnected()) {
                            query("enter_foreground");
                            if (MarsServiceProxy.getInstance().isPollingMode()) {
                                pollOnce("foreground");
                            }
                        } else {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (isNetworkConnected()) {
                                        query("enter_foreground");
                                        if (MarsServiceProxy.getInstance().isPollingMode()) {
                                            pollOnce("foreground");
                                        }
                                    } else {
                                        Logger.f("yzj-im", "IMClient setForeground, 发起查询但无网，且延迟重试2次均无网，放弃");
                                    }
                                }
                            }, 300);
                        }
                    }
                }, 300);
            }
        }
    }

    /**
     * Same main-process and logged-in guards as doConnect; a new IMConfig is built on each call,
     * so the token and host are read at call time.
     */
    public void login() {
        if (!MelvenixApplication.isMainProcess()) {
            Logger.f("yzj-im", "IMClient login, not main process, return");
            return;
        }
        if (!AccountUtils.isLoggedIn()) {
            Logger.f("yzj-im", "IMClient login, not logged in, return");
            return;
        }
        YunIM.getInstance().login(createClientConfig());
    }

    /**
     * Collects the open token, host, user agent, app id and Mars profile that connect and login
     * send; createMarsService builds a new profile object on each call.
     */
    private IMConfig createClientConfig() {
        IMConfig config = new IMConfig();
        config.setOpenToken(UserConfig.getInstance().getOpenToken());
        config.setHost(AppConfig.host);
        config.setUserAgent(UserAgentUtil.getUserAgent2());
        config.setAppId(AppConfig.appId);
        config.setMarsProfile(createMarsService());
        return config;
    }

    /**
     * Picks the Mars profile from the server environment switch: 0 and 4 give ProdMarsConfig, 2
     * and 8 give DevMarsConfig, and any other value gives IpMarsConfig. The switch is read again
     * for each test.
     */
    private MarsServiceProfile createMarsService() {
        if (FeatureSwitchUtil.getServerEnvironment() == 0) {
            return new ProdMarsConfig();
        } else if (2 == FeatureSwitchUtil.getServerEnvironment()) {
            return new DevMarsConfig();
        } else if (8 == FeatureSwitchUtil.getServerEnvironment()) {
            return new DevMarsConfig();
        } else if (4 == FeatureSwitchUtil.getServerEnvironment()) {
            return new ProdMarsConfig();
        } else {
            return new IpMarsConfig();
        }
    }

    private void onFullSyncDone() {
    }

    /**
     * Hands the converted response to RemoteSyncManager, with whether it came from a full or an
     * incremental fetch and from the external list.
     */
    private void dispatchSyncResult(GroupListResponse resp, boolean isFull, boolean isExt) {
        RemoteSyncManager.getInstance().dispatchSyncResult(resp, isFull, isExt);
    }

    /**
     * The eid argument is passed on as fetchSync's openId, and forceRefresh is always false from
     * here.
     */
    public void syncGroups(boolean isExt, String eid) {
        fetchSync(isExt, eid, false);
    }

    /**
     * Chooses a full or an incremental fetch for one list. An empty openId clears that list's init
     * flag, which forces a full fetch; the full fetch starts only if compareAndSet flips the
     * fetching flag from false to true, so a call made while one runs does nothing. For example
     * syncGroups(false, "") starts fetchAllInnerGroups unless innerFetching is already true, while
     * a non-empty openId with the init flag set passes openId to fetchIncInnerGroups.
     */
    private void fetchSync(boolean isExt, String openId, boolean forceRefresh) {
        // Read from Me, the same source the callbacks compare each result's eid against.
        String eid = Me.get().open_eid;
        if (isExt) {
            if (TextUtils.isEmpty(openId)) {
                UserPrefs.setInitExtGroup(false);
            }
            if (!UserPrefs.isInitExtGroup()) {
                if (extFetching.compareAndSet(false, true)) {
                    YunIM.getInstance().getGroupService().fetchAllExtGroups(eid, new FullFetchCallback(true, forceRefresh));
                }
            } else {
                YunIM.getInstance().getGroupService().fetchIncExtGroups(eid, openId, new IncFetchCallback(true, forceRefresh));
            }
        } else {
            if (TextUtils.isEmpty(openId)) {
                UserPrefs.setInitGroup(false);
            }
            if (!UserPrefs.isInitGroup()) {
                if (innerFetching.compareAndSet(false, true)) {
                    YunIM.getInstance().getGroupService().fetchAllInnerGroups(eid, new FullFetchCallback(false, forceRefresh));
                }
            } else {
                YunIM.getInstance().getGroupService().fetchIncInnerGroups(eid, openId, new IncFetchCallback(false, forceRefresh));
            }
        }
    }

    /**
     * Feeds a built command into the PushListener the SDK uses, so polled changes follow the push
     * path; init must have set pushListener first.
     */
    private void fakePush(String cmd, String message) {
        Logger.f("yzj-im", "IMClient fakeOnPush, cmd = " + cmd + ", message = " + message);
        pushListener.onPush(cmd, message);
    }

    /**
     * For each group whose server updateFlag differs from the newest locally cached message id,
     * loads the newer messages and saves them to Cache. Null groups and the group currently open
     * are skipped. Depending on TeamSettings it either uses the SDK message service or sends a
     * PreFetchMsgRequest on the prefetch pool; both paths run asynchronously, so this method
     * returns before any save.
     */
    private void preFetchMessages(List<Group> groups) {
        if (!TemplateCacheManager.isPreFetchEnabled()) {
            return;
        }
        if (groups == null) {
            return;
        }

        for (final Group group : groups) {
            if (group == null) {
                continue;
            }
            // Only a non-empty current group id that equals this group's id causes the skip.
            if (!TextUtils.isEmpty(SessionState.getCurrentGroupId()) &&
                    TextUtils.equals(SessionState.getCurrentGroupId(), group.groupId)) {
                continue;
            }
            MsgSliceInfo info = MsgSliceDao.findLatestSlice(group.groupId);
            String endMsgId = null;//本地已缓存的最新消息在服务器上的msgId
            if (info != null) {
                // The slice's end id is taken while its end update time compares below its latest
                // update time, otherwise its latest id; with no slice endMsgId stays null.
                if (info.endUpdateTime.compareTo(info.latestUpdateTime) < 0) {
                    endMsgId = info.endMsgId;
                } else {
                    endMsgId = info.latestMsgId;
                }
            }
            // TextUtils.equals treats two nulls as equal, so a group with no updateFlag and no
            // cached slice is skipped as well.
            if (TextUtils.equals(group.updateFlag, endMsgId)) {
                continue;
            }
            // Copied into finals so the anonymous callback and runnable below can read them.
            final String groupId = group.groupId;
            final int groupType = group.groupType;
            final String fetchEndMsgId = endMsgId;
            // When TeamSettings.isEnabledByDefault is false the SDK's fetchNewMessages path runs
            // and continue moves to the next group; otherwise the request path on the prefetch
            // pool below is used.
            if (!TeamSettings.isEnabledByDefault()) {
                YunIM.getInstance().getMessageService().fetchNewMessages(groupId, endMsgId, new ImCallback() {
                    public void onMessages(GroupListResult<YunMessage> result) {
                        Response<MessageBatch> latestMessageResponse;
                        try {
                            // A conversion exception or an unsuccessful response ends the callback
                            // without touching the cache.
                            latestMessageResponse = ImModelConverter.toMessageListResponse(result, true);
                            if (!latestMessageResponse.isSuccess()) {
                                Logger.f("yzj-im", "IMClient preFetch fail, groupId = " + groupId);
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }
                        // count only feeds the log line; it stays 0 when the result or its list is
                        // missing.
                        int count = 0;
                        try {
                            count = latestMessageResponse.getResult().messageList.size();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            Logger.f("yzj-im", "IMClient preFetch success, count = " + count + ", groupId = " + groupId);
                            // Saves are tagged new with the end id the fetch started from, and
                            // only groups of type 1 go on to FetchMsgManager.markReadIfLeftShow.
                            if (latestMessageResponse.getResult().messageList != null && latestMessageResponse.getResult().messageList.size() > 0) {
                                Cache.saveMessages(groupId, "new", fetchEndMsgId, latestMessageResponse.getResult().messageList);
                                if (groupType == 1) {
                                    FetchMsgManager.markReadIfLeftShow(groupId, latestMessageResponse.getResult().msgs);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onResult(Object data) {
                        onMessages((GroupListResult<YunMessage>) data);
                    }
                });
                continue;
            }

            ImThreadPool.getPrefetchPool().execute(new Runnable() {
                @Override
                public void run() {
                    // Asks for at most 20 messages of type newest after fetchEndMsgId; execute
                    // returns the response directly, so the pool thread waits for it.
                    PreFetchMsgRequest request = new PreFetchMsgRequest(AppConfig.host + "/", null);
                    request.setType("newest");
                    request.setParams(groupId, fetchEndMsgId, 20);
                    final Response response = NetworkClient.getInstance().execute(request);
                    NetworkClient.handleResponse(request, response);

                    if (response.isSuccess()) {
                        Response<MessageBatch> latestMessageResponse = ImModelConverter.parseGroupMessages((String) response.getResult(), true);
                        if (latestMessageResponse.getResult().messageList.size() > 0) {
                            Logger.f("yzj-im", "IMClient preFetch success, count = " + latestMessageResponse.getResult().messageList.size() + ", groupId = " + groupId);
                            String cacheEndMsgId = fetchEndMsgId;
                            // When the server reports more than this page, compensateEventMsg
                            // starts from fetchEndMsgId and the page is saved with an empty end id
                            // instead of fetchEndMsgId.
                            if (latestMessageResponse.getResult().hasMore) {
                                compensateEventMsg(groupId, fetchEndMsgId);
                                cacheEndMsgId = "";
                            }
                            Cache.saveMessages(groupId, "newest", cacheEndMsgId, latestMessageResponse.getResult().messageList);
                            if (groupType == 1) {
                                FetchMsgManager.markReadIfLeftShow(groupId, latestMessageResponse.getResult().msgs);
                            }
                        } else {
                            Logger.f("yzj-im", "IMClient preFetch success, count = 0, groupId = " + groupId);
                        }
                    } else {
                        Logger.f("yzj-im", "IMClient preFetch fail, groupId = " + groupId);
                    }
                }
            });
        }
    }

    /**
     * Posts one TypeInfo(2) for each group of type 3, so a list holding three such groups posts
     * three events and a list with none posts nothing.
     */
    private void notifyExternalGroups(List<Group> groupList) {
        for (Group group : groupList) {
            if (group.groupType == 3) {
                EventBusHelper.dispatch(new TypeInfo(2));
            }
        }
    }

    /**
     * Handles each page of a full group fetch; onResult casts the data to a PagedResult and
     * onSyncResult moves the work onto the full-fetch pool for its list, so pages of one list are
     * processed on that list's pool rather than on the SDK's callback thread.
     */
    class FullFetchCallback implements ImCallback {
        boolean isExt;
        boolean forceRefresh;

        public FullFetchCallback(boolean isExt, boolean forceRefresh) {
            this.isExt = isExt;
            this.forceRefresh = forceRefresh;
        }

        public void onSyncResult(final PagedResult<GroupListData> result) {
            (isExt ? ImThreadPool.getFullExtGroupPool() : ImThreadPool.getFullInnerGroupPool()).execute(new Runnable() {
                @Override
                public void run() {
                    handleFullResult(result);
                }
            });
        }

        /**
         * Drops the page and clears the fetching flag when the account's eid has changed since the
         * fetch began. A failed page clears the flag and reports 201 with the error; a good page
         * saves progress and groups, and only the last page, where isMore is false, refreshes
         * unread counts and robots, clears the flag and reports 201 with no error. Every good page
         * then updates related persons for the inner list, the badge and the screen.
         */
        private void handleFullResult(PagedResult<GroupListData> result) {
            String eid = Me.get().open_eid;
            if (!TextUtils.equals(result.getEid(), eid)) {
                if (isExt) {
                    extFetching.set(false);
                } else {
                    innerFetching.set(false);
                }
                Logger.f("yzj-im", "FullFetchCbk onCallBack, eid no match, return");
                return;
            }
            GroupListResponse resp = ImModelConverter.toGroupListResult(isExt, result);
            int count = -1;
            try {
                count = resp.getGroups().size();
            } catch (Exception e) {
                e.printStackTrace();
            }
            Logger.f("yzj-im", "FullFetchCbk onCallBack, resp.count = " + count + ", isExt = " + isExt);
            if (!resp.isOk()) {
                Logger.d("NewMsgFragment", "GroupLis失败，原因：" + resp.getError());
                if (isExt) {
                    extFetching.set(false);
                } else {
                    innerFetching.set(false);
                }
                // onReceivingStatusChangeEvent ignores this report unless the error text is empty
                // or figured_no_update.
                MarsServiceProxy.getInstance().notifyReceivingStatus(isExt ? 1 : 0, 201, resp.getError(), null, null);
                return;
            } else {
                syncCache.saveFullSyncProgress(isExt, resp.getUpdateTime(), resp.isMore());
                syncCache.saveGroups(isExt, resp.getGroups(), result.getEid());
                if (!resp.isMore()) {
                    MsgUnreadCacheItem.updateGroupLastMsgUnreadCount(MsgUnreadCacheItem.getGroupIds(isExt));
                    RobotCacheDao.syncRobotsFromServer(isExt);
                    if (!isExt) {
                        onFullSyncDone();
                    }
                    if (isExt) {
                        extFetching.set(false);
                    } else {
                        innerFetching.set(false);
                    }
                    // Reporting 201 with no error lets onReceivingStatusChangeEvent apply the
                    // pending message changes once the whole list has arrived.
                    MarsServiceProxy.getInstance().notifyReceivingStatus(isExt ? 1 : 0, 201, null, null, null);
                }
            }
            if (!isExt) {//内部群第一页返回后，优先添加前100个联系人
                // initIfEmpty(1, 100) tells whether related-person data already exists; only when
                // it returns false are this page's groups of type 1 or 2 inserted, so a page with
                // types 1, 2 and 3 inserts the first two.
                boolean dataExists = RelatedPersonDao.getInstance().initIfEmpty(1, 100);
                if (!dataExists) {
                    List<Group> tempGroups = new ArrayList<>();
                    if (resp.getGroups() != null) {
                        for (int i = 0; i < resp.getGroups().size(); i++) {
                            Group tempGroup = resp.getGroups().get(i);
                            if (tempGroup.groupType == 1 || tempGroup.groupType == 2) {
                                tempGroups.add(tempGroup);
                            }
                        }
                    }
                    RelatedPersonDao.getInstance().insertByGroupList(tempGroups, 1, 0, result.getEid());
                }
                // consume runs for every good inner page, whether or not rows were inserted.
                RelatedPersonSyncer.getInstance().consume();
            }
            // The badge is recomputed from the total unread count after each page, not only after
            // the last one.
            AppUtils.updateBadgeCount(MelvenixApplication.getContext(),
                    new XTMessageDataHelper(MelvenixApplication.getContext()).getTotalUnreadCount());
            EventBusHelper.post(new ScreenUtils());
            // The eid is checked again because the account can change while the page is processed
            // on the pool thread; on a mismatch the page is saved but not dispatched.
            if (TextUtils.equals(Me.get().open_eid, result.getEid())) {
                dispatchSyncResult(resp, true, isExt);
            } else {
                Logger.f("yzj-im", "FullFetchCbk onCallBack, invokeUI前判断eid发现不匹配，略过invokeUI");
            }
        }

        @Override
        public void onResult(Object data) {
            onSyncResult((PagedResult<GroupListData>) data);
        }
    }

    /**
     * Handles one page of an incremental group fetch on the thread that delivers it; syncGroupList
     * also calls handleIncResult directly with pages it fetched itself.
     */
    class IncFetchCallback implements ImCallback {
        boolean isExt;
        boolean forceRefresh;

        public IncFetchCallback(boolean isExt, boolean forceRefresh) {
            this.isExt = isExt;
            this.forceRefresh = forceRefresh;
        }

        public void onSyncResult(PagedResult<GroupListData> result) {
            handleIncResult(result);
        }

        @Override
        public void onResult(Object data) {
            onSyncResult((PagedResult<GroupListData>) data);
        }

        /**
         * Ignores a null result or one for another eid. Otherwise it updates related persons for
         * the inner list, saves the groups and update time, stores the exit-group time once, and
         * for each group fixes unread counts, clears notifications and queues message-change
         * syncs; it ends by refreshing robots, badge and screen, dispatching, pre-fetching and
         * posting events for type 3 groups.
         */
        public void handleIncResult(PagedResult<GroupListData> result) {
            if (result == null || !TextUtils.equals(Me.get().open_eid, result.getEid())) {
                Logger.f("yzj-im", result == null ? "IncFetchCbk onCallBack, result is null, return!" : "IncFetchCbk onCallBack, eid don't match, return!");
                return;
            }

            Context context = MelvenixApplication.getContext();
            GroupListResponse resp = ImModelConverter.toGroupListResult(isExt, result);
            int count = -1;
            try {
                count = resp.getGroups().size();
            } catch (Exception e) {
                e.printStackTrace();
            }
            Logger.f("yzj-im", "IncFetchCbk onCallBack, resp.count = " + count + ", isExt = " + isExt);
            if (!isExt) {
                // The result of initIfEmpty(0, 0) is not used, and the insert below always runs,
                // with 100 where the full path passes 0.
                RelatedPersonDao.getInstance().initIfEmpty(0, 0);
                List<Group> tempGroups = new ArrayList<>();
                if (resp.getGroups() != null) {
                    for (int i = 0; i < resp.getGroups().size(); i++) {
                        Group tempGroup = resp.getGroups().get(i);
                        if (tempGroup.groupType == 1 || tempGroup.groupType == 2) {
                            tempGroups.add(tempGroup);
                        }
                    }
                }
                RelatedPersonDao.getInstance().insertByGroupList(tempGroups, 1, 100, result.getEid());
                RelatedPersonSyncer.getInstance().consume();
            }
            syncCache.saveGroups(isExt, resp.getGroups(), result.getEid());
            // For the inner list the update time is saved only while the eid still matches; the
            // external update time is saved regardless.
            if (isExt || TextUtils.equals(Me.get().open_eid, result.getEid())) {
                syncCache.saveUpdateTime(isExt, resp.getUpdateTime());
            }
            if (isExt) {
                // The exit-group time is set only while none is stored, so the first incremental
                // page fixes it and later pages keep it.
                if (TextUtils.isEmpty(UserPrefs.getExitExtGroupsLastUpdateTime())) {
                    UserPrefs.setExitExtGroupsLastUpdateTime(resp.getUpdateTime());
                }
            } else {
                if (TextUtils.isEmpty(UserPrefs.getExitGroupsLastUpdateTime())) {
                    UserPrefs.setExitGroupsLastUpdateTime(resp.getUpdateTime());
                }
            }

            if (resp.getGroups() != null && resp.getGroups().size() > 0
                    && TextUtils.equals(Me.get().open_eid, result.getEid())) {
                XTMessageDataHelper dataHelper = new XTMessageDataHelper(MelvenixApplication.getContext(), 0, null);
                for (int i = 0; i < resp.getGroups().size(); i++) {
                    Group group = resp.getGroups().get(i);
                    if (!TextUtils.isEmpty(group.groupId)) {
                        if (group.groupType == 1) {
                            // For type 1 groups the unread count is recounted from the local cache
                            // against lastMsgId; Math.max clamps a negative count to 0, for
                            // example -1 becomes 0.
                            int unreadCount = MsgUnreadCacheItem.queryMsgUnreadCountByMsgId(group.groupId, group.lastMsgId);
                            dataHelper.updateUnreadCount(group.groupId, Math.max(0, unreadCount));
                        }
                        // A server unread count of 0 cancels the group's notification, whose id
                        // PushHelper.toNotificationId derives from the group id.
                        if (group.unreadCount == 0) {
                            int id_from_groupId = PushHelper.toNotificationId(group.groupId);
                            NotificationHelper.getInstance().cancelNotification(id_from_groupId);
                        }
                        // Only a positive change time is stored; for example remote 1500 against
                        // local 1200 queues the group, while remote 1200 against local 1200 does
                        // not.
                        if (group.msgChgUpdateTime > 0) {
                            ImPrefsHelper.setRemoteMsgChangeTime(context, group.groupId, group.msgChgUpdateTime);
                            long needSyncTime = group.msgChgUpdateTime;
                            long localSyncTime = ImPrefsHelper.getLocalMsgChangeTime(context, group.groupId);
                            if (needSyncTime > localSyncTime) {//触发消息变更同步
                                ImPrefsHelper.addPendingGroup(context, group.groupId);
                            }
                        }
                    }
                }
            }
            if (!isExt) {
                onFullSyncDone();
            }
            RobotCacheDao.syncRobotsFromServer(isExt);
            AppUtils.updateBadgeCount(MelvenixApplication.getContext(),
                    new XTMessageDataHelper(MelvenixApplication.getContext()).getTotalUnreadCount());
            EventBusHelper.post(new ScreenUtils());

            // Dispatch and pre-fetch run only for the current eid, while notifyExternalGroups
            // below runs even after a mismatch.
            if (TextUtils.equals(Me.get().open_eid, result.getEid())) {
                dispatchSyncResult(resp, false, isExt);
                preFetchMessages(resp.getGroups());
            } else {
                Logger.f("yzj-im", "IncFetchCbk onCallBack, invokeUI then preFetch前判断eid发现不匹配，略过");
            }
            if (resp.getGroups() != null) {
                notifyExternalGroups(resp.getGroups());
            }
        }
    }

    /**
     * Builds the command map sent with each long-link query: seven command keys, each mapped to an
     * empty string.
     */
    private Map<String, String> buildCmdTimeMap() {
        Map<String, String> params = new HashMap<>();
        params.put("message", "");
        params.put("messageRead", "");
        params.put("exitGroup", "");
        params.put("addressbook", "");
        params.put("mCloudParam", "");
        params.put("appSub", "");
        params.put("extSystemMsg", "");
        return params;
    }

    /**
     * Acts only when the SDK's query service is a LongLinkQueryService, and queries only with both
     * a network and a connected long link, otherwise logging the skip. For the reasons
     * enter_foreground and network_change it first reports status 10 with which 2.
     */
    public void query(String reason) {
        if (YunIM.getInstance().getQueryService() instanceof LongLinkQueryService) {
            boolean networkConnected = isNetworkConnected();
            boolean longLinkConnected = MarsServiceProxy.getInstance().isLongLinkConnected();
            Logger.f("yzj-im", "IMClient query, reason = " + reason + ", network connected = " + networkConnected
                    + ", long link connected = " + longLinkConnected);
            if (networkConnected && longLinkConnected) {
                Logger.f("yzj-im", "IMClient query, do query");
                if ("enter_foreground".equals(reason) || "network_change".equals(reason)) {
                    MarsServiceProxy.getInstance().notifyReceivingStatus(2, 10, null, null, null);
                }
                YunIM.getInstance().getQueryService().query(buildCmdTimeMap(), reason);
            } else {
                Logger.f("yzj-im", "IMClient query, skip query");
            }
        }
    }

    /**
     * Returns the active network's connected state; a missing ConnectivityManager or no active
     * network gives false. Static, so pollOnce and the handler runnables call it without the
     * instance.
     */
    private static boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) MelvenixApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            if (activeNetwork != null) {
                return activeNetwork.isConnected();
            }
        }
        return false;
    }

    /**
     * Converts the item to a YunMessage and hands the SDK result, cast to MessageInfo, to
     * sentCallback.
     */
    public void sendMessage(SendMessageItem item, final ResultCallback<MessageInfo> sentCallback) {
        YunIM.getInstance().getSendService().send(ImModelConverter.toYunMessage(item), new ImCallback() {
            public void onSent(MessageInfo result) {
                sentCallback.onResult(result);
            }

            @Override
            public void onResult(Object data) {
                onSent((MessageInfo) data);
            }
        });
    }

    /**
     * Converts the SDK result with toMessageListResponse(result, false), whereas the pre-fetch
     * path passes true, and hands it to the callback.
     */
    public void loadMessageHistory(String groupId, String updateFlag, int groupType, String liteAppVersion,
                                   String liteAppId, int count, final ResultCallback<Response<MessageBatch>> callback) {
        YunIM.getInstance().getMessageService().fetchMessageHistory(groupId, updateFlag, groupType, liteAppVersion, liteAppId, count, new ImCallback() {
            public void onMessages(GroupListResult<YunMessage> result) {
                callback.onResult(ImModelConverter.toMessageListResponse(result, false));
            }

            @Override
            public void onResult(Object data) {
                onMessages((GroupListResult<YunMessage>) data);
            }
        });
    }

    /**
     * Marks the pre-fetched messages from startMsgId to endMsgId read at the server; the callback
     * gets a Boolean.
     */
    public void readPreMsg(String groupId, String startMsgId, String endMsgId, ImCallback callback) {
        YunIM.getInstance().getMessageService().readMessages(groupId, startMsgId, endMsgId, callback);
    }

    /**
     * Passes straight through to the SDK message service; the callback receives a Boolean.
     */
    public void queryGroupState(String updateFlag, String groupId, String msgId, final ImCallback<Boolean> callback) {
        YunIM.getInstance().getMessageService().queryGroupState(updateFlag, groupId, msgId, callback);
    }

    /**
     * Fetches incremental group pages with requests of up to 200 groups, starting from openId as
     * the last update time; execute returns each response directly, so the caller waits for every
     * page. Each parsed page goes through handleIncResult and is reported with 201; while the
     * server says more, it calls itself with the page's update time and a null requestId. For
     * example three pages report 201 three times, only the first with the caller's requestId.
     */
    public void syncGroupList(final boolean isExt, final String eid, String openId, final String finalOpenId, String requestId) {
        BaseIncGroupListRequest request;
        if (!isExt) {
            request = new IncInnerGroupListRequest(AppConfig.host + "/", null);
        } else {
            request = new IncExtGroupListRequest(AppConfig.host + "/", null);
        }
        if (!TextUtils.isEmpty(requestId)) {
            request.setRequestId(requestId);
        }
        request.setLastUpdateTime(openId);
        request.setCount(200);
        final Response nwResp = NetworkClient.getInstance().execute(request);
        NetworkClient.handleResponse(request, nwResp);

        if (nwResp != null && nwResp.isSuccess() && nwResp.getResult() != null) {
            IncGroupListResponse parser = new IncGroupListResponse();
            IncGroupListResponse groupResponse = null;
            try {
                groupResponse = parser.parse((String) nwResp.getResult());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A response that cannot be parsed is reported with 201 and no error text, the same
            // report as a parsed page.
            if (groupResponse != null) {
                PagedResult<GroupListData> result = GroupListConverter.toResult(Response.success(groupResponse));
                if (result.getData() != null) {
                    Logger.f("yzj-im", "IMClient getGroupListSync succ, groupList = " + Arrays.toString(result.getData().toArray()));
                }
                // The caller's eid is put on the result so handleIncResult compares that eid, not
                // the server's, with the current account.
                result.setEid(eid);
                // Only the last page takes finalOpenId as its update time; earlier pages keep the
                // server's, which the next call uses as its starting point.
                if (!result.isHasMore()) {
                    result.setUpdateTime(finalOpenId);
                }
                new IncFetchCallback(isExt, false).handleIncResult(result);
                MarsServiceProxy.getInstance().notifyReceivingStatus(isExt ? 1 : 0, 201,
                        null, requestId, null);
                if (result.isHasMore()) {
                    syncGroupList(isExt, eid, result.getUpdateTime(), finalOpenId, null);
                }
            } else {
                MarsServiceProxy.getInstance().notifyReceivingStatus(isExt ? 1 : 0, 201,
                        null, requestId, null);
            }
        } else {
            // The network error is used only when it carries a message; otherwise a new
            // NetworkException supplies the error text.
            NetworkException exception = nwResp != null && nwResp.getError() != null && !TextUtils.isEmpty(nwResp.getError().getErrorMessage()) ? nwResp.getError() : new NetworkException();
            MarsServiceProxy.getInstance().notifyReceivingStatus(isExt ? 1 : 0, 201,
                    exception.getErrorMessage(), requestId, null);
        }
    }

    public void resetMars() {
        if (YunIM.getInstance() instanceof YunIMImpl) {
            MarsServiceProxy.getInstance().reset();
        }
    }

    /**
     * Stops only the push listener's work; clearTask stops the SDK's calls, and release does both.
     */
    public void cancelAll() {
        pushListener.cancelAll();
    }

    public void clearTask() {
        YunIM.getInstance().cancelAll();
    }

    /**
     * On logout: stops the command handlers and the calls in flight, closes the session at the
     * server and clears the full-fetch flags for the next account.
     */
    public void release() {
        if (pushListener != null) {
            pushListener.cancelAll();
        }
        YunIM.getInstance().cancelAll();
        YunIM.getInstance().disconnect(true);
        innerFetching.set(false);
        extFetching.set(false);
    }

    /**
     * Unlike release, this leaves the command handlers, calls in flight and fetch flags alone, and
     * only runs in the main process.
     */
    public void disconnect() {
        if (!MelvenixApplication.isMainProcess()) {
            return;
        }
        YunIM.getInstance().disconnect(true);
    }

    /**
     * Loads the event messages after msgId for a group and saves them on the DB pool; while the
     * server reports more, it repeats from the last message's id, walking the gap page by page. An
     * empty group id or msgId returns at once.
     */
    public void compensateEventMsg(final String groupId, final String msgId) {
        if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(msgId)) {
            return;
        }
        NetworkClient.getInstance().send(true, new EventMsgListRequest(groupId, msgId,
                new Response.ResponseCallback<String>() {
                    @Override
                    protected void onSuccess(String jsonStr) {
                        final Response<MessageBatch> response = ImModelConverter.parseGroupMessages(jsonStr, false);
                        Logger.f("yzj-im", "IMClient compensateEventMsg success, count = " + response.getResult().messageList.size());
                        if (response.getResult().messageList.size() > 0) {
                            ImThreadPool.getDbPool().execute(new Runnable() {
                                @Override
                                public void run() {
                                    // Saved with an empty tag and end id, unlike the pre-fetch
                                    // saves.
                                    Cache.saveMessages(groupId, "", "", response.getResult().messageList);
                                }
                            });
                            if (response.getResult().hasMore) {
                                // The next request starts from the last message of this page; a
                                // null last message or an empty id ends the chain.
                                RecMessageItem lastMsg = response.getResult().messageList.get(response.getResult().messageList.size() - 1);
                                if (lastMsg != null && !TextUtils.isEmpty(lastMsg.msgId)) {
                                    compensateEventMsg(groupId, lastMsg.msgId);
                                }
                            }
                        }
                    }

                    @Override
                    protected void onFail(NetworkException exception) {
                    }
                }));
    }

    /**
     * Deletes each group from GroupCacheItem inside the observable passed to
     * AsyncTaskUtils.runAsync, then emits one item and completes.
     */
    public void deleteGroups(final List<String> groupIds) {
        AsyncTaskUtils.runAsync(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> e) throws Exception {
                for (String groupId : groupIds) {
                    com.dornemex.eas.eclite.cache.GroupCacheItem.deleteGroup(groupId);
                }
                e.onNext(new Object());
                e.onComplete();
            }
        });
    }

    /**
     * Reports a tagged log entry on every call, then polls only when logged in, online and at
     * least 3000 ms after the last poll; a logged-out call also turns polling mode off. A
     * successful response is split into synthetic push commands, and a failure reports code 110
     * with which 2 and the error text.
     */
    public void pollOnce(String reason) {
        boolean isLogin = AccountUtils.isLoggedIn();
        boolean isNetConnected = isNetworkConnected();
        StringBuilder customTag = new StringBuilder();
        // For example reason foreground while logged in and online gives reason_foreground
        // login_true network_true, and customType_pollOnce is appended below.
        customTag.append(String.format(Locale.US, "reason_%s login_%s network_%s", reason, isLogin, isNetConnected));
        if ("heartbeat".equals(reason)) {
            customTag.append(" hbtick_" + MelvenixApplication.getHeartbeatMonitor().getTick());
        }
        customTag.append(" customType_pollOnce");

        LogEntry entry = new LogEntry();
        entry.setClassName(this.getClass().getSimpleName());
        entry.setMethodName("pollOnce");
        entry.setMessage(customTag.toString());
        ReportManager.getInstance().report("", entry, 100);
        Logger.dl("yzj-im", "IMClient pollOnce, " + customTag.toString());

        if (!isLogin) {
            MarsServiceProxy.getInstance().setPollingMode(false);
            return;
        }
        if (!isNetConnected) {
            return;
        }

        // For example a poll at 10000 ms blocks calls until 13000 ms; lastPollTime is set only
        // after every check passes, so skipped calls don't extend the window.
        if (System.currentTimeMillis() - lastPollTime < 3000) {
            return;
        }
        // Only the foreground reason reports status 10 before polling, matching what query does
        // for enter_foreground.
        if ("foreground".equals(reason)) {
            MarsServiceProxy.getInstance().notifyReceivingStatus(2, 10, null, null, null);
        }
        lastPollTime = System.currentTimeMillis();
        NetworkClient.getInstance().send(new EnterpriseUnCountRequestLite(new Response.ResponseCallback() {
            @Override
            protected void onSuccess(Object json) {
                handleResult((JSONObject) json);
            }

            protected void handleResult(JSONObject json) {
                // The fake update time is ten seconds before now; it replaces the stored time when
                // a flag is true and is always used for the read and exit commands.
                String fakeUpdateTime = DateUtils.formatDateTime(System.currentTimeMillis() - 10000);
                Logger.dl("yzj-im", "IMClient pollOnce, poll success, generated fake updateTime = " + fakeUpdateTime);
                ReportManager.getInstance().log("poll success, generated fake updateTime = " + fakeUpdateTime);
                JSONObject groupData = null;
                try {
                    // The user's entry is keyed by Me's id; when it is missing the JSONException
                    // is printed, groupData stays null and nothing is pushed.
                    groupData = json.getJSONObject(Me.get().id);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (groupData == null) {
                    return;
                }
                // With flag true the message command carries the fake time, otherwise the last
                // update time cached for the company; the message command is sent either way.
                boolean messageForce = groupData.optBoolean("flag");
                String messageLocal = Cache.getLastUpdateTime(UserConfig.getInstance().getCompanyId());
                String messageCmd = String.format("{\"cmd\":\"%s\",\"lastUpdateTime\":\"%s\"}", "message", messageForce ? fakeUpdateTime : messageLocal);
                fakePush("message", messageCmd);
                if (groupData.optBoolean("hasMsgRead")) {
                    String messageReadCmd = String.format("{\"cmd\":\"%s\",\"lastUpdateTime\":\"%s\"}", "messageRead", fakeUpdateTime);
                    fakePush("messageRead", messageReadCmd);
                }
                if (groupData.optBoolean("hasExitGroup")) {
                    String exitGroupCmd = String.format("{\"cmd\":\"%s\",\"lastUpdateTime\":\"%s\"}", "exitGroup", fakeUpdateTime);
                    fakePush("exitGroup", exitGroupCmd);
                }
                // The extGroup object repeats the same pattern for the external list with its own
                // command names, and is skipped when absent.
                JSONObject extData = groupData.optJSONObject("extGroup");
                if (extData != null) {
                    boolean extForce = extData.optBoolean("flag");
                    String extLocal = UserPrefs.getExtGroupLastUpdateTime();
                    String extMessageCmd = String.format("{\"cmd\":\"%s\",\"lastUpdateTime\":\"%s\"}", "extMessage", extForce ? fakeUpdateTime : extLocal);
                    fakePush("extMessage", extMessageCmd);
                    if (extData.optBoolean("hasMsgRead")) {
                        String extMessageReadCmd = String.format("{\"cmd\":\"%s\",\"lastUpdateTime\":\"%s\"}", "extMessageRead", fakeUpdateTime);
                        fakePush("extMessageRead", extMessageReadCmd);
                    }
                    if (extData.optBoolean("hasExitGroup")) {
                        String extExitGroupCmd = String.format("{\"cmd\":\"%s\",\"lastUpdateTime\":\"%s\"}", "exitExtGroup", fakeUpdateTime);
                        fakePush("exitExtGroup", extExitGroupCmd);
                    }
                }
                // optString returns an empty string for a missing key, so an absent time sends no
                // command.
                String addressBookUpdateTime = groupData.optString("addressBookLastUpdateTime");
                if (!TextUtils.isEmpty(addressBookUpdateTime)) {
                    String addressBookCmd = String.format("{\"cmd\":\"%s\",\"lastUpdateTime\":\"%s\"}", "addressbook", addressBookUpdateTime);
                    fakePush("addressbook", addressBookCmd);
                }
                String appSub = groupData.optString("appLastUpdateTime");
                if (!TextUtils.isEmpty(appSub)) {
                    String appSubCmd = String.format("{\"cmd\":\"%s\",\"lastUpdateTime\":\"%s\"}", "appSub", appSub);
                    fakePush("appSub", appSubCmd);
                }
                String mParamUpdateTime = groupData.optString("mCloudParamLastUpdateTime");
                if (!TextUtils.isEmpty(mParamUpdateTime)) {
                    String mCloudCmd = String.format("{\"cmd\":\"%s\",\"lastUpdateTime\":\"%s\"}", "mCloudParam", mParamUpdateTime);
                    fakePush("mCloudParam", mCloudCmd);
                }
                // The whole groupData object, with cmd set to extSystemMsg, is passed on as the
                // command, so put also changes groupData itself.
                if (groupData.has("msgFromSystem")) {
                    try {
                        groupData.put("cmd", "extSystemMsg");
                        fakePush("extSystemMsg", groupData.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            protected void onFail(NetworkException exception) {
                // Falls back to a new NetworkException's message when the failure is null or
                // carries no message.
                String errorMessage = exception != null && !TextUtils.isEmpty(exception.getErrorMessage()) ? exception.getErrorMessage() : new NetworkException().getErrorMessage();
                ReportManager.getInstance().log("poll fail, errorMsg = " + errorMessage);
                MarsServiceProxy.getInstance().notifyReceivingStatus(2, 110, errorMessage, null, null);
            }
        }));
    }
}
