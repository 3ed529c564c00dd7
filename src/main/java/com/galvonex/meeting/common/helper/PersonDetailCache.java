/*
 * Looks up person details by user id and keeps each result as a LivePerson in a shared in-memory
 * map, so repeated lookups skip the person repository reached through MeetingCallbackRegistry.
 * Asynchronous lookups run on a dedicated HandlerThread started in the constructor and deliver
 * results on the main thread. getPersonDetail and findPersonDetail answer on the calling thread
 * instead. The map is written both from the worker thread and from callers, which is why it is
 * wrapped as a synchronized map. Once release has stopped the thread, the lookups that check it
 * return with no result and no callback.
 */
package com.galvonex.meeting.common.helper;

import android.annotation.SuppressLint;
import android.os.HandlerThread;

import androidx.annotation.WorkerThread;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.meeting.common.callback.MeetingCallbackRegistry;
import com.galvonex.meeting.common.live.LivePerson;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PersonDetailCache {
    /**
     * Background looper that runs the repository queries for getPersonAsync and getPersonsAsync;
     * whether it is alive is the flag the lookups check after release.
     */
    private HandlerThread workerThread;
    /**
     * Maps user id to LivePerson in insertion order; each call on it is synchronized, so the
     * worker thread and callers can both read and write it.
     */
    private Map<String, LivePerson> personCache;


    private static final String TAG = "e";

    public PersonDetailCache() {
        workerThread = new HandlerThread(TAG);
        workerThread.start();

        personCache = Collections.synchronizedMap(new LinkedHashMap<String, LivePerson>());
    }

    //region 异步查询
    //region 异步查询列表
    public interface ListResultCallback {
        /**
         * Called on the main thread with the cached entries first, followed by the persons the
         * repository returned.
         */
        void onPersonsLoaded(List<LivePerson> personList);
    }

    public static class EmptyListCallback implements ListResultCallback {
        @Override
        public void onPersonsLoaded(List<LivePerson> persons) {

        }
    }

    /**
     * 根据UserId异步查询人员资料，查询结果放在LivePerson中
     */
    @SuppressLint("CheckResult")
    private void fetchPersonsAsync(final List<String> userIds, final ListResultCallback callback) {
        // After release the worker thread is no longer alive, so no query starts and callback is
        // never invoked.
        if (!workerThread.isAlive()) {
            return;
        }

        // subscribeOn runs the query on the worker looper, and observeOn hands the list to the
        // main thread before callback runs.
        Observable.create(new ObservableOnSubscribe<List<LivePerson>>() {
            @Override
            public void subscribe(ObservableEmitter<List<LivePerson>> emitter) {
                // A thrown exception is only printed; onComplete still runs, so the callback is
                // skipped rather than given an error.
                try {
                    List<LivePerson> personList = queryPersons(userIds);
                    emitter.onNext(personList);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    emitter.onComplete();
                }
            }
        }).subscribeOn(AndroidSchedulers.from(workerThread.getLooper()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        notifyResult((List<LivePerson>) o);
                    }

                    public void notifyResult(List<LivePerson> personList) throws Exception {
                        callback.onPersonsLoaded(personList);
                    }
                });
    }

    /**
     * Fills the result from the cache first and removes each found id from userIds, so the
     * repository is asked only for the ids that remain; userIds is therefore modified and must be
     * a mutable list. For ids [a, b, c] with only b cached, the result is [b] followed by whatever
     * the repository returns for [a, c].
     */
    private List<LivePerson> queryPersons(List<String> userIds) {
        List<LivePerson> persons = new ArrayList<>();

        Iterator<String> iterator = userIds.iterator();
        while (iterator.hasNext()) {
            String userId = iterator.next();

            if (personCache.containsKey(userId)) {
                persons.add(personCache.get(userId));
                iterator.remove();
            }
        }

        // 本地缓存查询完毕
        if (userIds.isEmpty()) {
            // Every id was cached, so the repository is not called at all; an empty input also
            // returns an empty list here.
            return persons;
        }

        // 查询剩余人员
        List<PersonDetail> details = MeetingCallbackRegistry.getInstance().getPersonRepository().getPersonList(userIds);
        // A null repository result still returns the cached hits collected above.
        if (details == null) {
            return persons;
        }

        for (PersonDetail detail : details) {
            // Entries are keyed by the wbUserId of each returned detail, not by the requested id
            // string.
            LivePerson person = new LivePerson(detail.wbUserId, detail);
            personCache.put(detail.wbUserId, person);
            persons.add(person);
        }

        return persons;
    }
    //endregion

    //region 异步查询单个
    public interface SingleResultCallback {
        /**
         * Called on the main thread when the person came from the repository, or synchronously on
         * the caller's thread on a cache hit; it is not called when nothing was found or the query
         * threw.
         */
        void onPersonLoaded(LivePerson person);
    }

    // 去掉userId中的"_2"
    private String normalizeUserId(String userId) {
        // Removes every occurrence of "_2" anywhere in the id, so "u1_2" becomes "u1" and "a_2b_2"
        // becomes "ab"; null passes through unchanged.
        if (userId == null)
            return null;

        return userId.replace("_2", "");
    }

    /**
     * 根据UserId异步查询人员资料，查询结果放在LivePerson中
     */
    @SuppressLint("CheckResult")
    public void getPersonAsync(String userId, final SingleResultCallback callback) {
        // Normalizing first makes "u1" and "u1_2" share one cache entry.
        final String normalizedId = normalizeUserId(userId);

        // 先查本地缓存
        LivePerson person = personCache.get(normalizedId);
        // A cache hit answers synchronously on the calling thread, before the worker thread is
        // checked.
        if (person != null) {
            callback.onPersonLoaded(person);
            return;
        }

        if (!workerThread.isAlive()) {
            return;
        }

        Observable.create(new ObservableOnSubscribe<LivePerson>() {
            @Override
            public void subscribe(ObservableEmitter<LivePerson> emitter) {
                try {
                    LivePerson person = fetchPersonFromServer(normalizedId);
                    // No person means onComplete without onNext, so callback is never called for
                    // an unknown id.
                    if (person != null) {
                        emitter.onNext(person);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    emitter.onComplete();
                }
            }
        }).subscribeOn(AndroidSchedulers.from(workerThread.getLooper()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        notifyResult((LivePerson) o);
                    }

                    public void notifyResult(LivePerson personList) throws Exception {
                        callback.onPersonLoaded(personList);
                    }
                });
    }
    //endregion

    /**
     * 根据UserId异步查询人员资料，查询结果放在LivePerson中
     */
    @SuppressLint("CheckResult")
    public void getPersonsAsync(List<String> userIds, final ListResultCallback callback) {
        // Copying into a new list keeps the caller's list intact, since queryPersons removes
        // cached ids from the list it receives.
        List<String> normalizedIds = new ArrayList<>(userIds.size());
        for (String id : userIds) {
            normalizedIds.add(normalizeUserId(id));
        }

        fetchPersonsAsync(normalizedIds, callback);
    }
    //endregion

    //region 同步查询
    @WorkerThread
    private LivePerson fetchPersonFromServer(String normalizedId) {
        // A successful lookup is cached under the id passed in; a null detail is not cached, so
        // the next call queries again.
        PersonDetail detail = MeetingCallbackRegistry.getInstance().getPersonRepository().getPerson(normalizedId);
        if (detail != null) {
            LivePerson person = new LivePerson(normalizedId, detail);
            personCache.put(normalizedId, person);
            return person;
        } else {
            return null;
        }
    }

    /**
     * 同步查询Person数据
     *
     * @return 查询到的PersonDetail数据
     */
    @WorkerThread
    public PersonDetail getPersonDetail(String userId) {
        // Unlike getPersonAsync, this uses the id as given, without removing "_2", for both the
        // cache and the repository.
        if (!workerThread.isAlive()) {
            return null;
        }

        LivePerson person = personCache.get(userId);
        if (person != null) {
            return person.getPersonDetail();
        }

        // Runs the repository call on the current thread, hence the WorkerThread annotation.
        person = fetchPersonFromServer(userId);
        if (person != null) {
            return person.getPersonDetail();
        }

        return null;
    }
    //endregion

    public void release() {
        // quitSafely lets work already queued finish before the looper exits; clearing the map
        // drops every cached person, so later lookups must query again.
        workerThread.quitSafely();
        personCache.clear();
    }

    public PersonDetail findPersonDetail(String userId) {
        if (!workerThread.isAlive()) {
            return null;
        }

        LivePerson person = personCache.get(userId);
        if (person != null) {
            return person.getPersonDetail();
        }

        // A miss goes to the repository's findPerson rather than getPerson, and a found detail is
        // cached under the given id.
        PersonDetail personDetail = MeetingCallbackRegistry.getInstance().getPersonRepository().findPerson(userId);
        if (personDetail != null) {
            personCache.put(userId, new LivePerson(userId, personDetail));
            return personDetail;
        }

        return null;
    }

}
