/*
 * Base for handlers whose commands carry a lastUpdateTime and lead to group syncs. handle drops
 * commands without that time, sends a status report when the time is newer than the local one, and
 * queues a CmdTask. One worker takes queued tasks newest-first and calls handleIfNewer, which
 * compares again with the local time of that moment and calls the sync. Subclasses supply
 * isPrimary and the stored local time.
 */
package com.galvonex.im.client;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dornemex.eas.eclite.model.Me;
import com.galvonex.imsdk.mars.remote.MarsServiceProxy;
import com.galvonex.logging.Logger;

import java.util.Comparator;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public abstract class TimedCmdHandler implements CmdHandler{
    private ExecutorService executor;

    private synchronized Executor getExecutor(){
        if(executor == null || executor.isShutdown()) {
            Comparator<Runnable> comparator = new Comparator<Runnable>() {
                @Override
                public int compare(Runnable o1, Runnable o2) {
                    return compareTasks(o1, o2);
                }
            };
            // One worker over an unbounded priority queue, 30 being only its initial capacity:
            // tasks waiting while the worker is busy run in compareTasks order, while the task
            // that starts the worker runs at once.
            PriorityBlockingQueue<Runnable> queue = new PriorityBlockingQueue<Runnable>(30, comparator);
            executor = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS, queue);
        }

        return executor;
    }

    // Newest lastUpdateTime first
    int compareTasks(Runnable r1, Runnable r2){
        // Only CmdTask instances are queued, so the casts hold; the lexicographically larger time
        // sorts first, so "1000" runs before "0950".
        CmdTask task1 = (CmdTask) r1;
        CmdTask task2 = (CmdTask) r2;
        return task2.lastUpdateTime.compareTo(task1.lastUpdateTime);
    }

    @Override
    public void handle(JSONObject json) {
        if(json == null){
            return;
        }

        String lastUpdateTime = json.optString("lastUpdateTime");
        String cmd = json.optString("cmd");
        if(TextUtils.isEmpty(lastUpdateTime)){
            return;
        }

        String localLastUpdateTime = getLocalUpdateTime();
        // The report is sent only when a local time exists and is older; the task is queued either
        // way, since handleIfNewer checks again when it runs.
        if(!TextUtils.isEmpty(localLastUpdateTime) && lastUpdateTime.compareTo(localLastUpdateTime) > 0){
            MarsServiceProxy.getInstance().reportCmdStatus(isPrimary() ? 1 : 0 , 10, null, null, null);
        }

        getExecutor().execute(new CmdTask(cmd, lastUpdateTime));
    }

    protected abstract boolean isPrimary();

    protected abstract String getLocalUpdateTime();

    @Override
    public void cancel() {
        ExecutorService executor = this.executor;
        if(executor != null){
            try {
                executor.shutdown();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    protected boolean handleIfNewer(@NonNull String lastUpdateTime){
        String localLastUpdateTime = getLocalUpdateTime();
        // No local time yet: report and call syncGroups, then return false so the task does not
        // pause.
        if(TextUtils.isEmpty(localLastUpdateTime)){
            MarsServiceProxy.getInstance().reportCmdStatus(isPrimary() ? 1 : 0 , 200, null, null, null);
            IMClient.getInstance().syncGroups(isPrimary(), null);
        }else {
            if(lastUpdateTime.compareTo(localLastUpdateTime) > 0){
                // A fresh id links this report to the syncGroupList call, which receives the local
                // time and the command's time.
                String reqId = UUID.randomUUID().toString();
                MarsServiceProxy.getInstance().reportCmdStatus(isPrimary() ? 1 : 0 , 200, null, reqId, null);
                IMClient.getInstance().syncGroupList(isPrimary(), Me.get().open_eid, localLastUpdateTime, lastUpdateTime, reqId);
                return true;
            }else {
                MarsServiceProxy.getInstance().reportCmdStatus(isPrimary() ? 1 : 0 , 201, "figured_no_update", null, null);
            }
        }

        return false;
    }


    class CmdTask implements Runnable{
        private String cmd;
        private String lastUpdateTime;

        CmdTask(String cmd, String lastUpdateTime) {
            this.cmd = cmd;
            this.lastUpdateTime = lastUpdateTime;
        }

        @Override
        public void run() {
            long start = System.currentTimeMillis();
            Logger.debugLog("yzj-im", "IMCmdBaseHandler run, method start, cmd = " + cmd + ", lastUpdateTime = " + lastUpdateTime);
            boolean doRealHandle = handleIfNewer(lastUpdateTime);
            if(doRealHandle){
                long cost = System.currentTimeMillis() - start;
                Logger.debugLog("yzj-im", "IMCmdBaseHandler run, realHandle cost = " + cost);
                // After an incremental sync the worker stays busy for at least 400 ms: a 150 ms
                // run sleeps 250 more, while a run over 400 ms does not sleep. Commands arriving
                // meanwhile wait, and the newest runs next.
                if(cost < 400){
                    long sleepTime = 400 - cost;
                    Logger.debugLog("yzj-im", "IMCmdBaseHandler run, sleep for = " + sleepTime);
                    try {
                        Thread.sleep(sleepTime);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
