/*
 * Maps live participants to video slot indexes from 0 to maxIndex, with each index held by at most
 * one participant. A new participant gets the lowest free index. Callers can also force an index,
 * release a participant, free an index, or look up a slot by a user id string.
 */
package com.galvonex.meeting.live.busi.ing.helper;

import android.text.TextUtils;

import com.galvonex.meeting.av.widget.VideoRenderParams;
import com.galvonex.meeting.common.live.LivePerson;

import java.util.HashMap;
import java.util.Map;

/**
 * description：为用户分配视频位置下标
 */
public class SeatAllocator {
    private Map<LivePerson, Integer> userIndexMap;
    private int capacity;

    public SeatAllocator(int maxIndex) {
        // maxIndex is inclusive, e.g. 3 gives four slots, 0 to 3.
        this.capacity = maxIndex + 1;

        userIndexMap = new HashMap<>();
    }

    private int findFreeIndex() {
        for (int i = 0; i < capacity; i++) {
            if (!userIndexMap.containsValue(i)) {
                return i;
            }
        }
        // -1 means every slot is taken; getOrAssignIndex returns it without storing anything.
        return -1;
    }

    /**
     * 设置用户的videoIndex
     */
    public void assignIndex(LivePerson user, int index) {
        //一个index只能分配给一个user, 所以查找Index
        for (Map.Entry entry : userIndexMap.entrySet()) {
            // Removal is followed at once by break, so the iterator is not advanced after the map
            // changes.
            if ((int) entry.getValue() == index) {
                //删除相应的映射
                userIndexMap.remove(entry.getKey());
                break;
            }
        }

        // If the user already held another index, put replaces it, which frees the old slot; the
        // index is not checked against capacity.
        userIndexMap.put(user, index);
    }

    public int getOrAssignIndex(LivePerson user) {
        if (userIndexMap.containsKey(user)) {
            return userIndexMap.get(user);
        } else {
            int index = findFreeIndex();
            if (index >= 0) {
                userIndexMap.put(user, index);
            }
            return index;
        }
    }

    public int getIndex(LivePerson user) {
        if (userIndexMap.containsKey(user)) {
            return userIndexMap.get(user);
        }
        return -1;
    }

    public void releaseUser(LivePerson user) {
        userIndexMap.remove(user);
    }

    public void remove(int index) {
        for (Map.Entry entry : userIndexMap.entrySet()) {
            if ((int) entry.getValue() == index) {
                //删除相应的映射
                userIndexMap.remove(entry.getKey());
                break;
            }
        }
    }

    public int findIndexByUserId(String userId) {
        // The id has its suffix stripped before comparison, and the first match in the map's
        // iteration order is returned, or -1 if there is none.
        String liveNewId = VideoRenderParams.VideoIdentifierUtil.stripSuffix(userId);

        for (Map.Entry entry : userIndexMap.entrySet()) {
            if (TextUtils.equals(((LivePerson) entry.getKey()).getLiveId(), liveNewId)) {
                return (int) entry.getValue();
            }
        }
        return -1;
    }
}
