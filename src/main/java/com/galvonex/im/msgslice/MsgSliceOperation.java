/*
 * Static helpers for message slices: one checks whether one slice's time range covers another's,
 * and the other keeps only the messages fit to update slice data.
 */
package com.galvonex.im.msgslice;

import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.logging.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 元数据处理工具类
 */

public class MsgSliceOperation {

    public static boolean isContain(MsgSliceInfo msgSlice1, MsgSliceInfo msgSlice2) {
        // A missing first slice counts as containing any non-null second slice, while a null
        // second slice gives false.
        if (msgSlice1 == null && msgSlice2 != null) {
            Logger.debug("yzj-im", "MsgSliceOperation isContain, return true, cause 1");
            return true;
        }
        if (msgSlice1 != null && msgSlice2 != null) {
            try {
                // Times compare as strings: the result is true when slice1 begins no later and
                // ends no earlier than slice2. Example: 10:00 to 12:00 contains 10:30 to 11:00 but
                // not 10:30 to 12:30, and a null time throws and ends in false.
                boolean ret = !(msgSlice1.beginMsgTime.compareTo(msgSlice2.beginMsgTime) > 0 || msgSlice1.endMsgTime.compareTo(msgSlice2.endMsgTime) < 0);
                Logger.debug("yzj-im", "MsgSliceOperation isContain, return " + ret + ", cause compare result is thus");
                return ret;
            } catch (Exception e) {
                // 比较失败时按不包含处理
            }
        }
        Logger.debug("yzj-im", "MsgSliceOperation isContain, return false, cause " + (msgSlice1 != null && msgSlice2 != null ? "exception" : 2));
        return false;
    }

    //过滤不能用于更新meta的数据
    public static List<RecMessageItem> filterSyncableItems(List<RecMessageItem> originMsgItems) {
        // Null or empty input returns null, not an empty list; otherwise the result keeps the
        // input order and may be empty.
        List<RecMessageItem> retList = null;
        if (originMsgItems != null && originMsgItems.size() != 0) {
            retList = new ArrayList<>();
            for (int i = 0; i < originMsgItems.size(); ++i) {
                RecMessageItem currentItem = originMsgItems.get(i);
                if (currentItem != null && currentItem.syncFlag == 1 &&
                        currentItem.status != 5 &&
                        currentItem.status != 3) {
                    retList.add(currentItem);
                }
            }

        }
        return retList;
    }
}
