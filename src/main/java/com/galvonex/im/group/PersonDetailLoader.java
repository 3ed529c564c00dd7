/*
 * Runs one background thread that turns queued keys into a PersonDetail and keeps the results in
 * an in-memory map. Callers queue keys with add, which ignores them while locked or when they are
 * already queued, and later read results with getCachedDetail. run takes keys in the queue's
 * priority order, maps each to person ids through XTMessageDataHelper, fetches a detail from
 * PersonCache and stores it under the key. When the queue drains after a result has been stored,
 * it waits briefly and posts PersonDetailsLoadedEvent so listeners can re-read the cache.
 */
package com.galvonex.im.group;

import android.text.TextUtils;
import android.util.Log;

import com.melvenix.android.dao.PersonCache;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.event.PersonDetailsLoadedEvent;
import com.melvenix.android.util.EventBusHelper;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;

import org.apache.commons.collections.CollectionUtils;

public class PersonDetailLoader extends Thread {

    private final static String TAG = "b";

    private boolean locked = false;
    private boolean busy = false;
    private BlockingQueue<String> pendingQueue;
    /**
     * A plain HashMap, written by the loader thread and read by callers under this object's lock.
     */
    private HashMap<String, PersonDetail> detailCache;

    private PersonDetailLoader() {
        // A PriorityBlockingQueue hands out keys in natural string order rather than insertion
        // order; start() launches run as soon as the single instance is built.
        pendingQueue = new PriorityBlockingQueue<>();
        detailCache = new HashMap<>();
        start();
    }

    public static PersonDetailLoader getInstance() {
        return InstanceHolder.instance;
    }

    public synchronized void add(String keyword) {
        // While locked, new keys are dropped rather than deferred, so they must be queued again
        // after unLock.
        if (pendingQueue == null || locked) return;
        if (!pendingQueue.contains(keyword)) {
            pendingQueue.add(keyword);
        }
    }

    public void lock() {
        locked = true;
    }

    public void unLock() {
        locked = false;
    }

    public synchronized PersonDetail getCachedDetail(String keyword) {
        return detailCache.get(keyword);
    }

    public synchronized boolean hasCachedDetail(String keyword) {
        return !TextUtils.isEmpty(keyword) && detailCache.containsKey(keyword);
    }

    @Override
    public void run() {
        super.run();
        while (true) {
            try {
                // take blocks the thread until a key is queued; an interrupt is only printed and
                // the loop keeps waiting.
                String s = pendingQueue.take();
                Log.d(TAG, "run: " + s);
                resolveAndCache(s);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    private void resolveAndCache(String toBeResolved) {
        if (TextUtils.isEmpty(toBeResolved)) {
            updateBusyState();
            return;
        }

        List<String> personIds = XTMessageDataHelper.queryPersonIds(toBeResolved);
        if (CollectionUtils.isEmpty(personIds)) {
            updateBusyState();
            return;
        }

        PersonDetail detail = null;
        // Each id other than the current user overwrites detail, so the last such id wins; for
        // example, ids [me, p1, p2] store p2's detail.
        for (String id : personIds) {
            if (Me.get().isCurrentMe(id)) continue;
            detail = PersonCache.getInstance().getPersonDetail(id);
        }

        // When no detail is found, nothing is cached, and the busy state is rechecked only if a
        // batch is already in progress.
        if (detail == null) {
            if (busy) {
                updateBusyState();
            }
            return;
        }

        synchronized (this) {
            if (detailCache != null) {
                detailCache.put(toBeResolved, detail);
            }
        }
        updateBusyState();
    }

    private void updateBusyState() {
        // With nothing cached yet, no event is posted.
        if (detailCache.isEmpty()) {
            busy = false;
            return;
        }
        // An empty queue ends the batch with a 300 ms pause and one event; a non-empty queue marks
        // busy and defers the event until the queue drains.
        if (pendingQueue.isEmpty()) {
            try {
                sleep(300);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            busy = false;
            EventBusHelper.post(new PersonDetailsLoadedEvent());
        } else {
            busy = true;
        }
    }

    public synchronized void clearAll() {
        if (pendingQueue != null) {
            pendingQueue.clear();
        }
        if (detailCache != null) {
            detailCache.clear();
        }
    }

    /**
     * The instance, and with it the thread, is created on the first getInstance call through class
     * initialization.
     */
    private static class InstanceHolder {
        private final static PersonDetailLoader instance = new PersonDetailLoader();
    }
}
