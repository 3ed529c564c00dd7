/*
 * Picks a like caption from ten string resources, chosen by the current time in milliseconds. The
 * table is built on the first call and then kept in a static field for reuse.
 */
package com.galvonex.meeting.live.busi.ing.helper;

import androidx.collection.LongSparseArray;

import com.melvenix.android.util.DeviceUtils;
import com.galvonex.meeting.live.LiveResource;

/**
 * description：点赞文案
 */
public class LikeTextHelper {
    private static LongSparseArray<String> likeTexts;

    /**
     * The key is the last decimal digit of a non-negative clock value, e.g. 1234 ms gives key 4,
     * and every key from 0 to 9 is filled.
     */
    public static String randomLikeText(){
        return getLikeTexts().get(System.currentTimeMillis() % 10);
    }

    private static LongSparseArray<String> getLikeTexts(){
        // Captions are loaded from resources only once, so they keep the language in effect at
        // first use.
        if (likeTexts == null) {
            likeTexts = new LongSparseArray<>();
            likeTexts.put(0, DeviceUtils.getStringById(LiveResource.LiveString.meeting_like_0));
            likeTexts.put(1, DeviceUtils.getStringById(LiveResource.LiveString.meeting_like_1));
            likeTexts.put(2, DeviceUtils.getStringById(LiveResource.LiveString.meeting_like_2));
            likeTexts.put(3, DeviceUtils.getStringById(LiveResource.LiveString.meeting_like_3));
            likeTexts.put(4, DeviceUtils.getStringById(LiveResource.LiveString.meeting_like_4));
            likeTexts.put(5, DeviceUtils.getStringById(LiveResource.LiveString.meeting_like_5));
            likeTexts.put(6, DeviceUtils.getStringById(LiveResource.LiveString.meeting_like_6));
            likeTexts.put(7, DeviceUtils.getStringById(LiveResource.LiveString.meeting_like_7));
            likeTexts.put(8, DeviceUtils.getStringById(LiveResource.LiveString.meeting_like_8));
            likeTexts.put(9, DeviceUtils.getStringById(LiveResource.LiveString.meeting_like_9));
        }
        return likeTexts;
    }
}
