/*
 * Gives DiffUtil a fixed view of an old and a new user-status list, treating equal models as the
 * same item and judging content by equalUserInfo.
 */
package com.zennoria.meeting.app.ui.transfer;

import androidx.recyclerview.widget.DiffUtil;

import com.zennoria.meeting.app.request.MeetingUserStatusModel;

import java.util.ArrayList;
import java.util.List;

public class TransferDiffCallback extends DiffUtil.Callback {

    private static final String TAG = "TransferDiffCallback";
    private List<MeetingUserStatusModel> oldList;

    private List<MeetingUserStatusModel> newList;

    public TransferDiffCallback(List<MeetingUserStatusModel> oldList, List<MeetingUserStatusModel> newList) {
        // Copies both lists so changes the caller makes to them during the diff cannot shift the
        // positions being compared.
        this.oldList = new ArrayList<>(oldList);
        this.newList = new ArrayList<>(newList);
    }


    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        return oldList.get(oldItemPosition).equals(newList.get(newItemPosition));
    }

    @Override
    public int getNewListSize() {
        return newList.size();
    }

    @Override
    public int getOldListSize() {
        return oldList.size();
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        // Only consulted for pairs that areItemsTheSame already matched.
        return oldList.get(oldItemPosition).equalUserInfo(newList.get(newItemPosition));
    }
}
