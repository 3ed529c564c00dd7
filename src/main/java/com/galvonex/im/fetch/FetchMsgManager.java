/*
 * Fetches one page of chat history for a conversation through IMClient and delivers it to a
 * FetchListener on the main thread. requestMsgList picks the source type from whichever of the
 * source, user or group id is set, sizes the page and passes a callback to loadMessageHistory.
 * That callback sorts and caches the returned messages, then posts a Runnable to the main looper.
 * The Runnable may request further pages, refresh the group's cached last message, mark the group
 * read, and finally call the listener. The static helpers updateLastMsg and markReadIfLeftShow do
 * their database work through AsyncTaskUtils.runAsync. The bizType codes choose which of these
 * steps run.
 */
package com.galvonex.im.fetch;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.PersonCache;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.data.team.TeamSettings;
import com.melvenix.android.util.DisplayUtils;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.im.client.IMClient;
import com.galvonex.logging.Logger;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.userinfo.MessageBatch;
import com.galvonex.utils.AsyncTaskUtils;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;

public class FetchMsgManager {
    /**
     * Maps each bizType code handled by requestMsgList to a readable name.
     */
    private static Map<Integer, String> BIZ_NAMES = new HashMap();

    private String mSourceId;//来源id
    private String mUserId;
    private String mGroupId;//群id
    private FetchListener mListener;//数据回调
    /**
     * When true, a qualifying fetch also resets the unread count if the newest message is shown on
     * the left; it stays false until setMarkRead is called.
     */
    private boolean markRead = false;

    static {
        BIZ_NAMES.put(101, "BIZ_INIT_LATEST_PAGE");
        BIZ_NAMES.put(102, "BIZ_INIT_LOOP_GET_ALL");
        BIZ_NAMES.put(103, "BIZ_ON_NEW_MSG");
        BIZ_NAMES.put(104, "BIZ_NEXT_PAGE");

        BIZ_NAMES.put(200, "BIZ_PREV_PAGE");
        BIZ_NAMES.put(300, "BIZ_JUMP");
        BIZ_NAMES.put(301, "BIZ_JUMP_ENTER");
        BIZ_NAMES.put(302, "BIZ_JUMP_ENTER_GET_OLD");
        BIZ_NAMES.put(303, "BIZ_JUMP_ENTER_GET_LATEST");
        BIZ_NAMES.put(401, "BIZ_JUMP_ENTER_MIDDLE_OLD_NEW");

        BIZ_NAMES.put(400, "BIZ_FETCH_WITH_EMPTY_ID_ON_RECV_NEW_MSG");

        BIZ_NAMES.put(500, "BIZ_GET_FIRST_PAGE_UNREAD_MSGS");
    }

    /**
     * The direction for latest-message queries: "newest" when the new data flow is enabled,
     * otherwise "new". Event compensation and needScroll in requestMsgList react only to "newest".
     */
    public static String getQueryDirection() {
        return TeamSettings.isEnabledByDefault() ? "newest" : "new";
    }

    public FetchMsgManager(String groupId, String userId, String sourceId, FetchListener listener) {
        mSourceId = sourceId;
        mUserId = userId;
        mGroupId = groupId;
        mListener = listener;
    }

    /**
     * Copies recMsg into the cached group's last message and writes the group back to the database
     * in the background. It returns without writing for a null message or empty group id, for a
     * group missing from Cache, or for a message already recorded as last. It also skips a message
     * whose sendTime is not later than the cached one, compared as strings, so an equal time is
     * skipped too.
     */
    public static void updateLastMsg(String groupId, RecMessageItem recMsg) {
        if (recMsg != null && !TextUtils.isEmpty(groupId)) {
            AsyncTaskUtils.runAsync(new ObservableOnSubscribe<Object>() {
                @Override
                public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                    XTMessageDataHelper helper = new XTMessageDataHelper(MelvenixApplication.getContext(), 0, "");
                    Group fromCache = Cache.loadGroup(groupId);
                    if (fromCache == null) {
                        return;
                    }
                    if(TextUtils.equals(fromCache.lastMsgId, recMsg.msgId)){
                        return;
                    }
                    fromCache.groupId = groupId;

                    if (fromCache.lastMsg != null &&
                            !TextUtils.isEmpty(fromCache.lastMsg.sendTime) && !TextUtils.isEmpty(recMsg.sendTime) &&
                            fromCache.lastMsg.sendTime.compareTo(recMsg.sendTime) >= 0) {
                        return;
                    }
                    fromCache.lastMsg = recMsg;

                    // The sender name comes from the message nickname first, then from the cached
                    // person's name; if neither exists, the previous lastMsgUserName is kept.
                    if (!TextUtils.isEmpty(fromCache.lastMsg.nickname)) {
                        fromCache.lastMsgUserName = fromCache.lastMsg.nickname;
                    } else if (fromCache.lastMsg.fromUserId != null) {
                        PersonDetail person = PersonCache.getInstance().getPersonDetail(fromCache.lastMsg.fromUserId);
                        if (person != null) {
                            fromCache.lastMsgUserName = person.name;
                        }
                    }

                    helper.updateGroup(fromCache);
                    emitter.onNext(new Object());
                    emitter.onComplete();
                }
            });
        }
    }

    /**
     * Resets the group's unread count to 0 only when the last item of the list isLeftShow; an
     * empty list changes nothing. The list is read when the async task runs, not at call time.
     */
    public static void markReadIfLeftShow(String groupId, List<RecMessageItem> system) {
        AsyncTaskUtils.runAsync(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                if (system.size() > 0 && system.get(system.size() - 1).isLeftShow()) {
                    XTMessageDataHelper helper = new XTMessageDataHelper(MelvenixApplication.getContext(), 0, null);
                    helper.updateUnreadCount(groupId, 0);
                }
                emitter.onNext(new Object());
                emitter.onComplete();
            }
        });
    }

    /**
     * Returns null for any code not registered in BIZ_NAMES.
     */
    public static String getBizName(int bizType) {
        return BIZ_NAMES.get(bizType);
    }

    public void setMarkRead(boolean markRead) {
        this.markRead = markRead;
    }

    /**
     * Requests one page around msgId in the given direction and reports the result through
     * mListener. It returns without any listener call when the source, user and group ids are all
     * empty. A non-empty source id gives type 3, but the group id is sent as sourceId with
     * mSourceId passed alongside; otherwise the user id gives type 2 and the group id gives type
     * 1.
     */
    @SuppressLint("CheckResult")
    public void requestMsgList(String msgId, String direction, int bizType) {
        Logger.debug("yzj-im", "FetchMsgManager requestMsgList start, thread name = " + Thread.currentThread().getName());
        int sourceType = 0;
        String sourceId = "";

        if (!TextUtils.isEmpty(mSourceId)) {
            sourceId = mGroupId;
            sourceType = 3;
        } else if (!TextUtils.isEmpty(mUserId)) {
            sourceId = mUserId;
            sourceType = 2;
        } else if (!TextUtils.isEmpty(mGroupId)) {
            sourceId = mGroupId;
            sourceType = 1;
        } else {
            return;
        }

        // The callback interface is raw, so the value is cast to Response<MessageBatch> before it
        // is handled.
        ResultCallback handler = new ResultCallback() {
            @Override
            public void onResult(Object value) {
                handleResponse((Response<MessageBatch>) value);
            }

            private void handleResponse(final Response<MessageBatch> response) {
                Logger.debug("yzj-im", "FetchMsgManager requestMsgList onCallBack start, thread name = " + Thread.currentThread().getName());
                // A null response ends here with no listener call, so the caller receives neither
                // data nor an error.
                if (response == null) return;
                //如果消息不为空，先写入db，再图上
                if (response.getResult() != null && CollectionUtils.isNotEmpty(response.getResult().messageList)) {
                    List<RecMessageItem> messageList = response.getResult().messageList;
                    // Sorts messageList in place by ascending sendTime. The main-thread code reads
                    // the same list again as orignMsgList, so its last element is the latest
                    // message and becomes the cursor for the next page.
                    Collections.sort(messageList, new Comparator<RecMessageItem>() {
                        @Override
                        public int compare(RecMessageItem o1, RecMessageItem o2) {
                            return o1.sendTime.compareTo(o2.sendTime);
                        }
                    });
                    RecMessageItem item = messageList.get(messageList.size() - 1);

                    // An instance built without a group id takes mGroupId from the latest message
                    // and keeps it for later calls.
                    if (TextUtils.isEmpty(mGroupId)) {
                        mGroupId = item.groupId;
                    }
                    String o = msgId;
                    // For a "newest" page with more behind it, IMClient compensates event messages
                    // from msgId, and the page is cached with an empty cursor instead of msgId.
                    if ("newest".equals(direction) && response.getResult().hasMore) {
                        IMClient.getInstance().compensateEventMsg(mGroupId, msgId);
                        o = "";
                    }
                    Cache.saveMessages(mGroupId, direction, o, messageList);
                }

                // Listener calls and follow-up requests run on the main looper, after the caching
                // above.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Logger.debug("yzj-im", "FetchMsgManager requestMsgList onCallBack runOnUI start, thread name = " + Thread.currentThread().getName());
                        if (response.isSuccess() && response.getResult() != null) {
                            List<RecMessageItem> orignMsgList = response.getResult().messageList;//拉回来的原始消息聊
                            List<RecMessageItem> msgList = response.getResult().msgs;//过滤事件消息后的消息链

                            //循环拉取全部或收到新消息时需要充分拉取
                            boolean needPreFetch = bizType == 102 || bizType == 103;

                            //pre-fetch优化：若使用新版数据流，直接去掉pre-fetch代码逻辑
                            if (TeamSettings.isEnabledByDefault()) {
                                // In the new data flow, bizType 102 and 103 no longer chain pages.
                                needPreFetch = false;
                            }

                            if (msgList == null) {
                                msgList = new ArrayList<>();
                            }
                            Logger.info("yzj-im", String.format(Locale.US, "FetchMsgManager requestMsgList onCallBack runOnUI, 拉到%d条消息，过滤掉事件消息后为%d条",
                                    orignMsgList == null ? 0 : orignMsgList.size(), msgList.size()));
                            if (orignMsgList != null && orignMsgList.size() > 0) {
                                RecMessageItem lastMsg = orignMsgList.get(orignMsgList.size() - 1);

                                //pre-fetch:
                                //在count等于对应页数size的情况下，向下分页且hasMore=true一直分下去直到首页获取到有效消息
                                if (response.getResult().isAllEventMsg && orignMsgList.size() == response.getResult().count && bizType == 104 && response.getResult().hasMore) {
                                    // A full next page (bizType 104) made only of event messages,
                                    // with more remaining, is not reported. The same request
                                    // repeats from the latest message's id until a page holds
                                    // visible messages or hasMore is false.
                                    Logger.info("yzj-im", "FetchMsgManager requestMsgList onCallBack runOnUI, 下翻页且more=true，再拉，返回");
                                    requestMsgList(lastMsg.msgId, direction, bizType);
                                    return;
                                }

                                //一次拉取，充分荣取
                                if (needPreFetch && response.getResult().hasMore) {
                                    // Chained fetch for bizType 102 or 103 in the old flow: the
                                    // visible messages go out with needPreFetch true, then the
                                    // next 100-message page is requested from the latest message.
                                    mListener.onMessagesLoaded(msgList, direction, bizType, true, 0);

                                    requestMsgList(lastMsg.msgId, direction, bizType);
                                    return;
                                }
                            }

                            //判断非状态消息中是否存在，不存在则直接返回错误类型
                            if (TextUtils.equals(direction, "middle") && DisplayUtils.indexOf(msgList, new DisplayUtils.ItemMatcher<RecMessageItem>() {
                                @Override
                                public boolean matches(RecMessageItem item) {
                                    return item != null && item.msgId != null && item.msgId.equals(msgId);
                                }
                            }) == -1) { //msg不在返回消息中
                                mListener.onError(0, "_android_local_no_exist", bizType);
                                return;
                            }

                            // The last message is refreshed only for bizType 101, or for 102 and
                            // 103 when the direction is "newest" or no pages remain. For example,
                            // 103 with "new" and hasMore true skips it. The last element of the
                            // filtered list is used.
                            if (msgList.size() > 0 && !TextUtils.isEmpty(mGroupId) &&
                                    (bizType == 101 ||
                                            (bizType == 102 || bizType == 103) &&
                                                    ("newest".equals(direction) || !response.getResult().hasMore))) {
                                RecMessageItem first = msgList.get(msgList.size() - 1);
                                FetchMsgManager.updateLastMsg(mGroupId, first);
                                if (markRead) {
                                    FetchMsgManager.markReadIfLeftShow(mGroupId, msgList);
                                }
                            }

                            if (TeamSettings.isEnabledByDefault()) {
                                // needScroll is 2 for a "newest" page with more behind it, 1 for a
                                // complete "newest" page, and 0 for any other direction.
                                int needScroll = 0;
                                if ("newest".equals(direction)) {
                                    needScroll = response.getResult().hasMore ? 2 : 1;
                                }
                                mListener.onMessagesLoaded(msgList, direction, bizType, false, needScroll);
                            } else {
                                //一次拉取，充分荣取，尚有更多消息时不回调
                                if (needPreFetch && response.getResult().hasMore) {
                                    // Reached only when the raw list was empty; while hasMore is
                                    // still set, nothing is delivered.
                                    return;
                                }
                                //一次拉取，充分荣取，最终获取到最新消息，更新数据
                                mListener.onMessagesLoaded(msgList, direction, bizType, false, 0);
                            }
                        } else {
                            // A failure uses the response's error when present; otherwise it uses
                            // the code and message of a default NetworkException.
                            if (response.getError() != null) {
                                mListener.onError(response.getError().getErrorCode(), response.getError().getErrorMessage(), bizType);
                            } else {
                                NetworkException ex = new NetworkException();
                                mListener.onError(ex.getErrorCode(), ex.getErrorMessage(), bizType);
                            }
                        }
                    }
                });
            }
        };

        //旧版数据流循环拉取时，一次拉取100条
        int pageSize = 0;
        // The page size is 100 for bizType 102 or 103 in the old flow and 20 in every other case;
        // for example, bizType 101 gives 20.
        if (!TeamSettings.isEnabledByDefault()) {
            if (bizType == 102 || bizType == 103) {
                pageSize = 100;
            }
        }

        if (pageSize == 0) {
            pageSize = 20;
        }

        IMClient.getInstance().loadMessageHistory(sourceId, mSourceId, sourceType, msgId, direction, pageSize, handler);
    }

    /**
     * Receives results on the main thread. onMessagesLoaded always gets a non-null list and can be
     * called several times for one request when pages are chained.
     */
    public interface FetchListener {
        void onMessagesLoaded(@NonNull List<RecMessageItem> list, String direction, int bizType, boolean needPreFetch, int needScroll);

        void onError(int code, String msg, int bizType);
    }
}
