/*
 * DiffUtil callback for the online attendee list with the same structure as the offline one. Items
 * match by equals, contents are compared with equalStatus, and when the contents differ
 * getConMikePayload supplies the partial-bind payload. The two input lists are snapshotted, so
 * positions stay stable while the diff runs.
 */
package com.zennoria.meeting.app.ui.attendee.online;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;

import com.zennoria.meeting.app.request.MeetingUserStatusModel;

import java.util.ArrayList;
import java.util.List;

public class OnlineDiffCallback extends DiffUtil.Callback {
    private static final String TAG = "OnlineDiffCallback";

    private List<MeetingUserStatusModel> oldList;

    private List<MeetingUserStatusModel> newList;

    public OnlineDiffCallback(List<MeetingUserStatusModel> oldList, List<MeetingUserStatusModel> newList) {
        // The copies are shallow: each snapshot holds the same model objects as the caller's list.
        this.oldList = new ArrayList<>(oldList);
        this.newList = new ArrayList<>(newList);
    }

    @Override
    public int getOldListSize() {
        return oldList.size();
    }

    @Override
    public int getNewListSize() {
        return newList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        return oldList.get(oldItemPosition).equals(newList.get(newItemPosition));
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        MeetingUserStatusModel oldStatuse = oldList.get(oldItemPosition);
        MeetingUserStatusModel newStatuse = newList.get(newItemPosition);
        // A false result here makes DiffUtil request getChangePayload for the same pair of
        // positions.
        return oldStatuse.equalStatus(newStatuse);
    }

    @Nullable
    @Override
    public Object getChangePayload(int oldItemPosition, int newItemPosition) {
        MeetingUserStatusModel oldStatuse = oldList.get(oldItemPosition);
        MeetingUserStatusModel newStatuse = newList.get(newItemPosition);
        return oldStatuse.getConMikePayload(newStatuse);
    }
}
