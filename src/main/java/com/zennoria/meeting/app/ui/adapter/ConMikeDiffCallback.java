/*
 * Tells DiffUtil how two snapshots of participant lists differ. Rows match by equals and contents
 * match by equalConMikeStatus. A changed row yields the payload from getConMikePayload for partial
 * binding.
 */
package com.zennoria.meeting.app.ui.adapter;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;

import com.galvonex.logging.Logger;
import com.zennoria.meeting.app.request.MeetingUserStatusModel;

import java.util.ArrayList;
import java.util.List;

public class ConMikeDiffCallback extends DiffUtil.Callback {
    private static final String TAG = ConMikeDiffCallback.class.getSimpleName();
    private List<MeetingUserStatusModel> oldList;
    private List<MeetingUserStatusModel> newList;

    public ConMikeDiffCallback(List<MeetingUserStatusModel> oldList, List<MeetingUserStatusModel> newList) {
        // Both lists are copied so changes the caller makes to its lists after construction do not
        // shift positions during the diff.
        this.oldList = new ArrayList<>(oldList);
        this.newList = new ArrayList<>(newList);
    }

    @Override
    public boolean areItemsTheSame(int oldPosition, int newPosition) {
        MeetingUserStatusModel oi = oldList.get(oldPosition);
        MeetingUserStatusModel ni = newList.get(newPosition);
        boolean same = oi.equals(ni);
        Logger.d(TAG, "areItemsTheSame: " + oldPosition + "|" + newPosition + "|" + same);
        return same;
    }

    @Override
    public boolean areContentsTheSame(int oldPosition, int newPosition) {
        MeetingUserStatusModel oi = oldList.get(oldPosition);
        MeetingUserStatusModel ni = newList.get(newPosition);
        return oi.equalConMikeStatus(ni);
    }

    @Override
    @Nullable
    public Object getChangePayload(int oldPosition, int newPosition) {
        MeetingUserStatusModel om = oldList.get(oldPosition);
        MeetingUserStatusModel nm = newList.get(newPosition);
        return om.getConMikePayload(nm);
    }

    @Override
    public int getOldListSize() {
        return oldList.size();
    }

    @Override
    public int getNewListSize() {
        return newList.size();
    }
}
