/*
 * DiffUtil callback for the offline attendee list that compares two snapshots of
 * MeetingUserStatusModel lists. Items match by equals, contents by equalOfflineInfo, and a changed
 * pair yields getOfflinePayload as the partial-bind payload. DiffUtil asks for the sizes first,
 * checks contents only for items that match, and asks for a payload only when the contents differ.
 */
package com.zennoria.meeting.app.ui.attendee.offline;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;

import com.galvonex.logging.Logger;
import com.zennoria.meeting.app.request.MeetingUserStatusModel;

import java.util.ArrayList;
import java.util.List;

public class OfflineDiffCallback extends DiffUtil.Callback {
    private final static String TAG = "OfflineDiffCallback";

    private List<MeetingUserStatusModel> oldList;

    private List<MeetingUserStatusModel> newList;

    public OfflineDiffCallback(List<MeetingUserStatusModel> oldList, List<MeetingUserStatusModel> newList) {
        // Both lists are copied so that later edits to the caller's lists cannot shift positions
        // while DiffUtil runs; the elements themselves are shared.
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
        // equalOfflineInfo is evaluated twice, once for this log line and once for the return
        // value.
        Logger.d(TAG, "areContentsTheSame: " + oldItemPosition + "|" + newItemPosition + "|" + oldStatuse.equalOfflineInfo(newStatuse));
        return oldStatuse.equalOfflineInfo(newStatuse);
    }

    @Nullable
    @Override
    public Object getChangePayload(int oldItemPosition, int newItemPosition) {
        MeetingUserStatusModel oldStatuse = oldList.get(oldItemPosition);
        MeetingUserStatusModel newStatuse = newList.get(newItemPosition);
        // If this returns null, DiffUtil signals a change with no payload and the adapter rebinds
        // the whole item.
        return oldStatuse.getOfflinePayload(newStatuse);
    }
}
