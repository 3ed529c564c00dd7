/*
 * Shows a live room's members in a RecyclerView, with a remove action on each row. A tap on that
 * action reports the row's current position and person to a MemberClickListener. The adapter works
 * on the list it is given, so removeMember changes that list and also tells the RecyclerView which
 * row went away. The current user's own row has its action hidden.
 */
package com.galvonex.meeting.live.busi.member;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.eas.eclite.model.Me;
import com.galvonex.meeting.common.live.LivePerson;
import com.galvonex.meeting.live.LiveResource;

import java.util.List;

class MemberAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Holds the list passed to the constructor, so changes the caller makes to it show up on the
     * next bind.
     */
    private List<LivePerson> members;
    private MemberClickListener listener;

    MemberAdapter(Context context, List<LivePerson> members, MemberClickListener listener) {
        this.context = context;
        this.members = members;
        this.listener = listener;
    }

    /**
     * Returns false and changes nothing when the person is not in the list; the lookup relies on
     * LivePerson equality. The item is removed before notifyItemRemoved so that getItemCount
     * already matches the notice.
     */
    boolean removeMember(LivePerson livePerson) {
        int index = members.indexOf(livePerson);
        if (index >= 0) {
            members.remove(index);
            notifyItemRemoved(index);
            return true;
        }
        return false;
    }

    public MemberViewHolder onCreateMemberViewHolder(ViewGroup viewGroup, int i) {
        MemberViewHolder holder = new MemberViewHolder(
                LayoutInflater.from(context).inflate(MemberViewHolder.layoutId, viewGroup, false), context);
        // Every new holder gets the remove icon here; whether it shows is set again on each bind
        // because holders are recycled.
        holder.setForegroundVisible(true);
        holder.setActionVisibility(View.VISIBLE);
        holder.setActionIcon(LiveResource.drawable.meeting_remove);
        return holder;
    }

    public void onBindMemberViewHolder(final MemberViewHolder holder, final int i) {
        final LivePerson person = members.get(i);
        holder.bind(person);
        // getAdapterPosition is read when the click happens rather than taken from i, so the
        // position is still right after earlier rows were removed without a rebind.
        holder.setActionClickListener(() -> listener.onItemClick(holder.getAdapterPosition(), person));
        // This is set on every bind because a recycled holder may have had its action hidden for
        // the current user before.
        holder.setActionVisibility(Me.get().isCurrentMe(person.getLiveId()) ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return members.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        onBindMemberViewHolder((MemberViewHolder) viewHolder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return onCreateMemberViewHolder(viewGroup, i);
    }

    public interface MemberClickListener {
        void onItemClick(int position, LivePerson livePerson);
    }
}
