/*
 * Diffs two member lists for an adapter whose position 0 is a header row. The callback works on
 * its own copies of both lists and shifts each member position by headerOffset. Identity is
 * compared with equals and contents with equalGuestStatus.
 */
package com.zennoria.meeting.app.ui.main.video;

import androidx.recyclerview.widget.DiffUtil;

import com.zennoria.meeting.app.request.MeetingUserStatusModel;

import java.util.ArrayList;
import java.util.List;

class MeetingUserDiffCallback extends DiffUtil.Callback {
    private List<MeetingUserStatusModel> oldList;
    private List<MeetingUserStatusModel> newList;
    private final int headerOffset = 1;

    MeetingUserDiffCallback(List<MeetingUserStatusModel> oldList, List<MeetingUserStatusModel> newList) {
        // Copying both lists means the diff reads them as they were when the callback was built,
        // even if the caller's lists change during the diff.
        this.oldList = new ArrayList<>(oldList);
        this.newList = new ArrayList<>(newList);
    }

    @Override
    public int getOldListSize() {
        // Each size counts the header, so an empty member list still reports one row.
        return oldList.size() + headerOffset;
    }

    @Override
    public int getNewListSize() {
        return newList.size() + headerOffset;
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // 第0位是头部，只与头部相同
        if (oldItemPosition == 0) {
            return newItemPosition == 0;
        }
        if (newItemPosition == 0) {
            return false;
        }
        // An adapter position is turned into a list index by subtracting the header. For example,
        // old position 3 reads oldList index 2.
        return oldList.get(oldItemPosition - headerOffset).equals(newList.get(newItemPosition - headerOffset));
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        // 头部不比较内容
        if (oldItemPosition == 0 || newItemPosition == 0) {
            return true;
        }
        // Members count as unchanged when their guest status matches, even if other fields differ.
        return oldList.get(oldItemPosition - headerOffset).equalGuestStatus(newList.get(newItemPosition - headerOffset));
    }
}
