/*
 * Reports pre-fetched messages to the server as read, one group at a time, on a single background
 * thread. addWork and queueAllGroups put group ids into a priority queue owned by PreFetchWorker.
 * The worker takes each task, runs setPreMsgToRead, then sleeps for a time that grows with
 * failCount. setPreMsgToRead queries the pending ids and calls readPreMsg with the first and last
 * id. On failure or with no network, it marks that range failed and queues the group again, so
 * retries go on until a report succeeds. failCount is static and shared by the worker and the
 * result callback.
 */
package com.galvonex.im.fetch;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.data.e.prefs.TemplateCacheManager;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.model.Group;
import com.galvonex.common.util.DateUtils;
import com.galvonex.im.client.IMClient;
import com.galvonex.imsdk.core.ImCallback;
import com.galvonex.logging.Logger;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.PriorityBlockingQueue;

import org.threeten.bp.temporal.ChronoUnit;

/**
 * 未上报的已读消息异步处理类，功能如下：
 * <p>
 * 1) 异步上报已读
 * 2) 无网络时 进队列
 * 3) 自适应等待（上报失败时呈现线性等待逻辑）
 * 4) 诊断日志记录
 */
public class PreFetchReadManager {

    /**
     * The current worker thread. When its run loop ends with an exception, a new worker holding
     * the same queue replaces it.
     */
    private PreFetchWorker worker;

    //记录上一次失败count，初始化或上报成功时归零
    private static volatile int failCount = 0;

    /**
     * Holder idiom: the instance, and so the worker thread, is created on the first getInstance
     * call.
     */
    private static class InstanceHolder {
        private final static PreFetchReadManager INSTANCE = new PreFetchReadManager();
    }

    public static PreFetchReadManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Logging errors are caught so they cannot break the worker loop or the callbacks.
     */
    private void log(String text) {
        try {
            Logger.info("yzj-im", "PreFetchReadManager " + text);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private PreFetchReadManager() {
        worker = new PreFetchWorker();
        worker.start();
        log("PreFetchReadManager construction complete");
    }

    /**
     * One queued report for a group; resetAll selects which pre-fetched messages are queried and
     * later reset.
     */
    public class PreFetchWork implements Comparable {
        //构造函数
        public PreFetchWork(String groupId, boolean isResetAll) {
            this.groupId = groupId;
            this.resetAll = isResetAll;
        }

        //resetAll的任务优先出队
        @Override
        public int compareTo(@NonNull Object o) {
            return resetAll ? -1 : 1;
        }

        public String groupId;

        public boolean resetAll;

        public boolean isResetAll() {
            return resetAll;
        }

        public String getGroupId() {
            return groupId;
        }
    }

    public class PreFetchWorker extends Thread {

        /**
         * An unbounded priority queue; take blocks the worker until work arrives.
         */
        private PriorityBlockingQueue<PreFetchWork> queue = new PriorityBlockingQueue<>();

        //将工作遍历推入队列
        public synchronized void enqueue(String groupId, boolean isResetAll) {
            PreFetchWork preFetchWork = new PreFetchWork(groupId, isResetAll);
            queue.offer(preFetchWork);

            log("add: groupId = " + groupId + ", isResetAll = " + isResetAll + ", queue size after add = " + queue.size());
        }

        @Override
        public void run() {
            log("run loop: start");

            try {
                while (true) {
                    log("run loop: queue.take");
                    /**
                     *  从队列取任务, 如果没有任务，就阻塞
                     */
                    PreFetchWork task = queue.take();

                    log("run loop: task taken!");
                    setPreMsgToRead(task.getGroupId(), task.isResetAll());

                    //自适应等待，上报失败（如因无网络）时，递增等待时间
                    long sleepTime = 500;
                    if (failCount > 0) {
                        // Linear backoff: a failCount of 3 gives 1500 ms. A count of 10 or more,
                        // including the 100 set when offline, is capped at 5000 ms.
                        sleepTime = failCount * 500;
                        if (sleepTime > 5000) {
                            sleepTime = 5000;
                        }
                    }
                    log("run loop: sleepTime = " + sleepTime);

                    try {
                        // An interrupt during this sleep is only logged, and the loop continues.
                        Thread.sleep(sleepTime);
                    } catch (InterruptedException ie) {
                        ie.printStackTrace();
                        log("run loop: thread interrupted: inner sleep");
                    }
                }
            } catch (Exception ex) { //queue.take()被中断或任务执行异常：沿用原队列重建线程
                // Reached when take is interrupted or a task throws. The task in progress is
                // dropped, but the replacement worker takes over the pending queue and starts,
                // while this thread ends.
                log("run loop: thread interrupted or crashed, construct new thread instance and start over");
                ex.printStackTrace();

                PriorityBlockingQueue<PreFetchWork> preQueue = worker.queue;
                worker = new PreFetchWorker();
                worker.queue = preQueue;

                worker.start();
                log("run loop: exit");
            }
        }
    }

    /**
     * Returns early when the feature is off, the group id is empty, or no pending ids are found.
     */
    private void setPreMsgToRead(String groupId, boolean isResetAll) {
        if (!TemplateCacheManager.isPreFetchEnabled()) {
            log("setPreMsgToRead: pre-fetch not enabled, return");
            return;
        }

        if (TextUtils.isEmpty(groupId)) {
            log("setPreMsgToRead: groupId empty, return");
            return;
        }

        final Group group = Cache.loadGroup(groupId);

        //以群最后一条消息时间偏移10分钟为界，无效时取当前时间
        String timeAfter;

        if (null != group && DateUtils.isValidTime(group.lastMsgSendTime)) {
            timeAfter = DateUtils.offsetTime(group.lastMsgSendTime, 10, ChronoUnit.MINUTES);
        } else {
            timeAfter = DateUtils.formatTime(System.currentTimeMillis());
        }

        List<String> ids;

        //查询所有待上报已读列表
        if (isResetAll) {
            // isResetAll is passed to the query here and to resetPreFetchFlag on success, so both
            // use the same selection.
            ids = MsgCacheItem.queryPreFetch(groupId, true, timeAfter);
        } else {
            ids = MsgCacheItem.queryPreFetch(groupId, false, timeAfter);
        }
        // With nothing pending, failCount is left unchanged.
        if (ids.size() == 0) {
            log("setPreMsgToRead: no pre-fetched msg found, return");
            return;
        }

        //无网络直接走失败逻辑
        Context context = MelvenixApplication.getContext();
        // The device counts as online only when the active network reports connected; a missing
        // service or network counts as offline.
        boolean isNetworkAvailable = false;
        ConnectivityManager connectivityManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null) {
                isNetworkAvailable = networkInfo.isConnected();
            }
        }
        if (!isNetworkAvailable) {
            log("setPreMsgToRead: 存在待上报已读的消息但无网, 直接走失败逻辑，且failCount设为100, return");
            // Offline: state 1 marks the group failed, the range from the first to the last id is
            // marked failed, and the group is queued again. A failCount of 100 makes the worker
            // wait the 5000 ms maximum before each retry.
            XTMessageDataHelper.setPreFetchReadState(groupId, 1);
            MsgCacheItem.setPreFetchReadFail(groupId, ids.get(0), ids.get(ids.size() - 1));

            PreFetchReadManager.getInstance().addWork(groupId, false);

            synchronized (PreFetchReadManager.class) {
                failCount = 100;
            }
            return;
        }

        log("setPreMsgToRead: invoke readPreMsg, groupId = " + groupId);

        // The ids are held in a final local so the callback can mark the same first-to-last range
        // failed.
        final List<String> fetchedIds = ids;
        //调用群组已读
        IMClient.getInstance().readPreMsg(groupId, ids.get(0), ids.get(ids.size() - 1), new ImCallback() {
            // On success, failCount is cleared, the group's failed state is reset to 0, and its
            // pre-fetch flags are reset. On failure, failCount rises, the range is marked failed,
            // and the group is queued again, so each consecutive failure adds 500 ms to the
            // worker's wait. Exceptions here are printed and swallowed.
            public void onReadResult(Boolean result) {
                try {
                    if (result) {
                        log("setPreMsgToRead: readPreMsg succ");

                        synchronized (PreFetchReadManager.class) {
                            failCount = 0;
                        }
                        XTMessageDataHelper.setPreFetchReadState(groupId, 0);
                        MsgCacheItem.resetPreFetchFlag(groupId, isResetAll);
                    } else {
                        synchronized (PreFetchReadManager.class) {
                            failCount++;
                        }
                        log("setPreMsgToRead: readPreMsg fail, failCount = " + failCount);
                        //标记失败
                        XTMessageDataHelper.setPreFetchReadState(groupId, 1);
                        MsgCacheItem.setPreFetchReadFail(groupId, fetchedIds.get(0), fetchedIds.get(fetchedIds.size() - 1));

                        PreFetchReadManager.getInstance().addWork(groupId, false);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onResult(Object result) {
                onReadResult((Boolean) result);
            }
        });
    }

    /**
     * Both checks run again when the task executes, so a task queued while the feature was on is
     * dropped if it is off by then.
     */
    public void addWork(String groupId, boolean isResetAll) {

        log("addWork: groupId = " + groupId + ", isResetAll = " + isResetAll);

        if (!TemplateCacheManager.isPreFetchEnabled()) {
            log("addWork: pre-fetch not enabled, return");
            return;
        }

        if (TextUtils.isEmpty(groupId)) {
            log("addWork: groupId empty, return");
            return;
        }

        worker.enqueue(groupId, isResetAll);

    }

    /**
     * 异步获取群组列表，并为每个群组addWork
     */
    @SuppressLint("CheckResult")
    public void queueAllGroups() {
        // The group query runs on the io scheduler, and each returned id is queued as a
        // non-resetAll task; a null result completes with no work.
        Observable.create(new ObservableOnSubscribe<List<String>>() {
            @Override
            public void subscribe(ObservableEmitter<List<String>> emitter) throws Exception {
                List<String> ids = XTMessageDataHelper.queryPreFetchGroupIds();
                if (null != ids) {
                    emitter.onNext(ids);
                }
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .subscribe(new Consumer<List<String>>() {
                    @Override
                    public void accept(List<String> groupIds) throws Exception {
                        for (String groupId : groupIds) {
                            PreFetchReadManager.this.addWork(groupId, false);
                        }
                    }
                });
    }
}
