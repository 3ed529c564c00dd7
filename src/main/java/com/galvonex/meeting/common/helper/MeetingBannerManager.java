/*
 * Rebuilds the meeting banner from every registered MeetingListProvider and posts the result on
 * the event bus. Calls to refresh go through a debounced Rx stream whose emitter is captured in
 * the constructor, and a refresh that arrives before the emitter exists is replayed on
 * subscription. realRefresh gathers provider data on the IO scheduler, falling back to each
 * provider type's last successful result. It picks an empty, single or multi banner by item count
 * and posts it on the main thread. onRoomLeft shares bannerItemCount and currentRoomId with that
 * step under the instance lock so it can clear a single-room banner at once.
 */
package com.galvonex.meeting.common.helper;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.melvenix.android.config.AppConfig2;
import com.melvenix.android.util.EventBusHelper;
import com.galvonex.logging.Logger;
import com.galvonex.meeting.common.banner.EmptyMeetingBanner;
import com.galvonex.meeting.common.banner.MeetingBanner;
import com.galvonex.meeting.common.banner.MultiMeetingBanner;
import com.galvonex.meeting.common.banner.SingleMeetingBanner;
import com.galvonex.meeting.common.callback.MeetingCallbackRegistry;
import com.galvonex.meeting.common.action.MeetingListProvider;
import com.galvonex.meeting.common.list.AbsMeetingItem;

import io.reactivex.Emitter;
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
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

public class MeetingBannerManager {

    private static final String TAG = "b";

    /**
     * Set once the constructor's stream is subscribed and null until then, which is why refresh
     * may only mark a pending request.
     */
    private Emitter<Boolean> emitter;

    /**
     * Item count of the last built banner; onRoomLeft only acts when it is 1.
     */
    private int bannerItemCount = 0;

    private boolean pendingRefresh = false;

    /**
     * Last successful MeetingData per provider type; a concurrent map because realRefresh writes
     * it on an IO thread while clear can run elsewhere.
     */
    private Map<Integer, MeetingListProvider.MeetingData> cachedResults = new ConcurrentHashMap<>();

    private String currentRoomId;//存储当前请求回来的roomid

    private static MeetingBannerManager instance;

    @SuppressLint("CheckResult")
    private MeetingBannerManager() {
        //初始化刷新过程
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) {
                MeetingBannerManager.this.emitter = emitter;
                // Replays a refresh that was requested before the emitter was set.
                if (pendingRefresh) {
                    MeetingBannerManager.this.emitter.onNext(true);
                }
            }
        }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread())
                .debounce(1000L, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean b) throws Exception {
                        onRefreshTriggered(b);
                    }

                    public void onRefreshTriggered(Boolean b) {
                        realRefresh();
                    }
                });
    }

    public static MeetingBannerManager getInstance() {
        if (null == instance) {
            instance = new MeetingBannerManager();
        }
        return instance;
    }

    /**
     * Builds and posts one banner, doing the provider calls off the main thread.
     */
    @SuppressLint("CheckResult")
    private void realRefresh() {
        Observable.create(new ObservableOnSubscribe<MeetingBanner>() {
            @Override
            public void subscribe(ObservableEmitter<MeetingBanner> emitter) throws Exception {
                List<AbsMeetingItem> dataSet = new ArrayList<>();
                SingleMeetingBanner singleMeetingBanner = null;
                String roomId = null;

                for (MeetingListProvider provider : MeetingCallbackRegistry.getInstance().getConfirmCallbacks()) {
                    MeetingListProvider.MeetingData data = provider.getConfig();
                    // A failed or missing result is replaced by the cached last success for that
                    // type, so a brief failure keeps the old entries; with nothing cached, the
                    // provider adds no items.
                    if (data == null || data.isError()) {
                        if (cachedResults.containsKey(provider.getType())) {
                            Logger.d(TAG, "realRefresh: " + provider.getType() + " 接口访问失败，恢复为上次成功的数据");
                            data = cachedResults.get(provider.getType());
                        } else {
                            Logger.d(TAG, "realRefresh: " + provider.getType() + " 接口访问失败，上一次的也是失败");
                        }
                    } else {
                        cachedResults.put(provider.getType(), data);
                        Logger.d(TAG, "realRefresh: " + provider.getType() + " 接口访问成功");
                    }

                    //有数据
                    if (data != null && !data.isEmpty()) {
                        // Only the first provider with items supplies the single banner and its
                        // room id; later providers only add items.
                        if (singleMeetingBanner == null) {
                            singleMeetingBanner = data.getBanner();
                            roomId = data.getBanner().getRoomId();
                        }
                        dataSet.addAll(data.getItems());
                    }
                }

                final int count;
                // Takes the instance lock, as onRoomLeft does, so the count and room id change
                // together.
                synchronized (MeetingBannerManager.this) {
                    bannerItemCount = dataSet.size();
                    // When no provider had items the old room id stays, but the count of 0 already
                    // keeps onRoomLeft from using it.
                    if (singleMeetingBanner != null) {
                        currentRoomId = roomId;
                    }
                    count = bannerItemCount;
                }
                //没有数据
                if (count == 0) {
                    emitter.onNext(new EmptyMeetingBanner());
                }
                //只有一条数据
                else if (count == 1) {
                    if (singleMeetingBanner != null) {
                        emitter.onNext(singleMeetingBanner);
                    } else {
                        emitter.onNext(new EmptyMeetingBanner());
                    }
                }
                //多条数据
                else {
                    emitter.onNext(new MultiMeetingBanner(dataSet));
                }

                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<MeetingBanner>() {
            @Override
            public void accept(MeetingBanner meetingBanner) throws Exception {
                // Delivered on the main thread, so event bus subscribers receive the banner there.
                EventBusHelper.getInstance().post(meetingBanner);
            }
        });
    }

    /**
     * Drops cached results, so a later failure for a type yields no items instead of old data.
     */
    public void clear() {
        cachedResults.clear();
    }

    @SuppressLint("CheckResult")
    public void refresh() {
        // Without a valid token nothing is refreshed or queued.
        if (AppConfig2.hasValidToken()) {
            if (null != emitter) {
                emitter.onNext(true);
            } else {
                pendingRefresh = true;
            }
        }
    }

    /**
     * Clears a single-room banner at once when that room is left, without waiting for a debounced
     * refresh; banners with 0 or several items are left as they are.
     */
    public synchronized void onRoomLeft(String roomId) {
        if (bannerItemCount == 1 && TextUtils.equals(currentRoomId, roomId)) {
            bannerItemCount = 0;
            currentRoomId = null;
            EventBusHelper.getInstance().post(new EmptyMeetingBanner());
        }
    }
}
