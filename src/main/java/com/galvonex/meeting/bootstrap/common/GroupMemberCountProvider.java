/*
 * Counts a group chat's participants off the main thread and reports the count back on the main
 * thread.
 */
package com.galvonex.meeting.bootstrap.common;

import android.annotation.SuppressLint;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.galvonex.meeting.common.callback.RoomStatusChecker;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class GroupMemberCountProvider implements RoomStatusChecker {
    @Override
    @SuppressLint("CheckResult")
    public void checkRoomStatus(final String roomId, final RoomStatusCallback callback) {
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) {
                Group group = Cache.loadGroup(roomId);
                // MAX_VALUE marks an unknown size. A group missing from the cache, or one with a
                // null participant list, reports the largest possible count: Cache returns null,
                // so the callback receives 2147483647.
                int mGroupPersonCount = Integer.MAX_VALUE;
                if (group != null) {
                    if (group.paticipantIds != null) {
                        mGroupPersonCount = group.paticipantIds.size();
                    }
                }
                emitter.onNext(mGroupPersonCount);
                emitter.onComplete();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer groupPersonCount) throws Exception {
                        callback.onResult(groupPersonCount);
                    }
                });
    }
}
