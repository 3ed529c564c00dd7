/*
 * Shows invited people as one list: those who have joined come first, then those still pending,
 * sharing a single position range. Joined rows hide the avatar overlay and the action button.
 * Pending rows show both, and tapping the action hands that person to the listener. setMembers
 * replaces both lists at once, while removeMember only ever drops joined rows.
 */
package com.galvonex.meeting.live.busi.member;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.meeting.common.live.LivePerson;
import com.galvonex.meeting.live.R;
import com.galvonex.utils.ClickUtils;

import java.util.ArrayList;
import java.util.List;

public class InvitedAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<LivePerson> joinedMembers;
    private List<LivePerson> pendingMembers;
    private OnInviteClickListener listener;

    public InvitedAdapter(Context context, OnInviteClickListener listener) {
        this.context = context;
        this.listener = listener;
        joinedMembers = new ArrayList<>();
        pendingMembers = new ArrayList<>();
    }

    /**
     * Copies the elements into the adapter's own lists, so later changes to the caller's lists do
     * not alter what is shown; then redraws every row.
     */
    public void setMembers(List<LivePerson> joined, List<LivePerson> pending) {
        joinedMembers.clear();
        joinedMembers.addAll(joined);
        pendingMembers.clear();
        pendingMembers.addAll(pending);
        notifyDataSetChanged();
    }

    /**
     * Searches only the joined list, matching by equals. Joined rows occupy the first positions,
     * so their index in that list is also their adapter position, which notifyItemRemoved needs. A
     * pending or unknown person returns false and leaves the list unchanged.
     */
    boolean removeMember(LivePerson member) {
        int pos = joinedMembers.indexOf(member);
        if (pos >= 0) {
            joinedMembers.remove(pos);
            notifyItemRemoved(pos);
            return true;
        }
        return false;
    }

    @Override
    public MemberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MemberViewHolder holder = new MemberViewHolder(LayoutInflater.from(context)
                .inflate(MemberViewHolder.layoutId, parent, false), context);
        // Every row uses the same action icon, so it is set once when the holder is made rather
        // than on each bind.
        holder.setActionIcon(R.mipmap.meeting_invite_call);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MemberViewHolder viewHolder = (MemberViewHolder) holder;
        bindMember(viewHolder, position);
    }

    public void bindMember(MemberViewHolder viewHolder, int position) {
        LivePerson member;
        // Example: with 2 joined and 3 pending, positions 0 and 1 are joined rows, and positions 2
        // to 4 read pending indices 0 to 2 (position minus 2).
        if (position < joinedMembers.size()) {
            member = joinedMembers.get(position);
            viewHolder.setForegroundVisible(true);
            viewHolder.setActionVisibility(View.GONE);
        } else {
            final LivePerson pendingMember = pendingMembers.get(position - joinedMembers.size());
            member = pendingMember;

            viewHolder.setForegroundVisible(false);
            viewHolder.setActionVisibility(View.VISIBLE);
            // Set on each bind because holders are reused. Joined rows hide the action view, so an
            // old listener left on a recycled holder cannot be tapped there.
            viewHolder.setActionClickListener(new ClickUtils.ClickListener() {
                @Override
                public void onClick() {
                    listener.onInviteClick(pendingMember);
                }
            });
        }
        viewHolder.bind(member);
    }

    @Override
    public int getItemCount() {
        // The row count always equals both lists together, matching the position split in
        // bindMember.
        return joinedMembers.size() + pendingMembers.size();
    }

    public interface OnInviteClickListener {
        void onInviteClick(LivePerson livePerson);
    }
}
