/*
 * Lays out three lists of people as one run of rows: the first list, then the second, then the
 * third. A row position maps back into its list by subtracting the sizes of the earlier lists.
 * Rows from the first two lists are shown disabled and unselected, and only rows from the third
 * can be toggled. A pick is refused once the picks plus the sizes of the first two lists reach
 * maxCount. Each toggle updates selectedSet and passes that same set to the OnSelectListener. The
 * adapter also sizes and indents the row dividers.
 */
package com.galvonex.meeting.live.busi.inviteconnect;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.util.BitmapUtils;
import com.yqritc.recyclerviewflexibledivider.FlexibleDividerDecoration;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.galvonex.meeting.common.live.LivePerson;
import com.galvonex.meeting.live.LiveResource;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class InviteConnectAdapter extends RecyclerView.Adapter implements FlexibleDividerDecoration.ColorProvider,
        FlexibleDividerDecoration.SizeProvider,
        HorizontalDividerItemDecoration.MarginProvider {

    private Context context;

    private List<LivePerson> pinnedPersons;
    private List<LivePerson> recentPersons;
    private List<LivePerson> otherPersons;

    private OnSelectListener selectListener;
    private int maxCount;
    /**
     * Holds picks from the third list only. Membership relies on LivePerson's equals and hashCode.
     */
    private Set<LivePerson> selectedSet;

    public InviteConnectAdapter(Context context, int maxCount, List<LivePerson> pinnedPersons, List<LivePerson> recentPersons, List<LivePerson> otherPersons, OnSelectListener selectListener) {
        this.context = context;
        this.maxCount = maxCount;
        this.pinnedPersons = pinnedPersons;
        this.recentPersons = recentPersons;
        this.otherPersons = otherPersons;
        this.selectListener = selectListener;
        selectedSet = new HashSet<>();
    }

    /**
     * The position just past the first two lists, which is the first row of the third list. When
     * both earlier lists are empty no position qualifies; with 2 pinned and 1 recent it is
     * position 3.
     */
    private boolean isFooterPosition(int position) {
        if (pinnedPersons.isEmpty() && recentPersons.isEmpty()) {
            return false;
        }
        return position == pinnedPersons.size() + recentPersons.size();
    }

    /**
     * Position 0 counts as the header only when the first or second list has entries, matching
     * when the activity adds its header view.
     */
    private boolean isHeaderPosition(int position) {
        if (pinnedPersons.isEmpty() && recentPersons.isEmpty()) {
            return false;
        }
        return position == 0;
    }

    public ViewHolder newHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(LiveResource.LiveLayout.meeting_item_invite_connect, parent, false));
    }

    public void bindItem(ViewHolder holder, int position) {
        if (position < pinnedPersons.size()) {
            holder.bindPinned(pinnedPersons.get(position));
        } else if (position < pinnedPersons.size() + recentPersons.size()) {
            holder.bindRecent(recentPersons.get(position - pinnedPersons.size()));
        } else {
            // With 2 pinned and 1 recent, position 4 maps to index 1 of the third list.
            holder.bindOther(otherPersons.get(position - pinnedPersons.size() - recentPersons.size()));
        }
    }

    @Override
    public int dividerSize(int position, RecyclerView parent) {
        // The boundary row gets the larger 8dp divider; every other row gets the standard divider
        // size.
        return context.getResources().getDimensionPixelOffset(isFooterPosition(position)
                ? LiveResource.LiveDimen.meeting_dp_8
                : LiveResource.LiveDimen.meeting_dp_divider);
    }

    @Override
    public int dividerColor(int position, RecyclerView parent) {
        return ContextCompat.getColor(context, LiveResource.LiveColor.meeting_divider);
    }

    @Override
    public int getItemCount() {
        // Counts only people rows; any header view added by a wrapping adapter is not included.
        return pinnedPersons.size() + recentPersons.size() + otherPersons.size();
    }

    @Override
    public int dividerLeftMargin(int position, RecyclerView parent) {
        // The header and boundary dividers run full width; all others are inset 56dp from the
        // left.
        return (!isFooterPosition(position) && !isHeaderPosition(position))
                ? context.getResources().getDimensionPixelOffset(LiveResource.LiveDimen.meeting_dp_56)
                : 0;
    }

    @Override
    public int dividerRightMargin(int position, RecyclerView parent) {
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newHolder(parent, viewType);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView selectIcon;
        ImageView avatar;
        TextView nameView;
        LinearLayout itemLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(LiveResource.LiveResId.meeting_item_invite_connect);
            selectIcon = itemView.findViewById(LiveResource.LiveResId.meeting_item_invite_connect_select);
            avatar = itemView.findViewById(LiveResource.LiveResId.meeting_item_invite_connect_avatar);
            nameView = itemView.findViewById(LiveResource.LiveResId.meeting_item_invite_connect_name);
        }

        private void bindPerson(LivePerson person) {

            ImageLoader.display(context,
                    BitmapUtils.withSpec180Param(person.getPersonDetail().photoUrl),
                    avatar,
                    LiveResource.LiveDrawable.common_img_people);

            nameView.setText(person.getPersonDetail().name);

            // The listener is set again on every bind, so a recycled row always acts on the person
            // it now shows.
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean select;
                    // Removing a pick is always allowed. Only adding one is checked against the
                    // cap.
                    if (selectedSet.contains(person)) {
                        selectedSet.remove(person);
                        select = false;
                    } else {
                        // fixed entries count toward the connect limit
                        if (selectedSet.size() + pinnedPersons.size() + recentPersons.size() >= maxCount) {
                            // With maxCount 3, 1 pinned and 1 recent, one pick is accepted. A
                            // second attempt returns here without calling the listener or changing
                            // the row.
                            return;
                        }
                        selectedSet.add(person);
                        select = true;
                    }
                    selectListener.onSelect(select,person,selectedSet);
                    itemLayout.setSelected(selectedSet.contains(person));
                }
            });
        }

        void bindPinned(LivePerson person) {
            // A disabled view does not deliver clicks, so the listener set in bindPerson never
            // toggles these rows.
            itemLayout.setEnabled(false);
            itemLayout.setSelected(false);
            bindPerson(person);
        }

        void bindRecent(LivePerson person) {
            itemLayout.setEnabled(false);
            itemLayout.setSelected(false);
            bindPerson(person);
        }

        void bindOther(LivePerson person) {
            itemLayout.setEnabled(true);
            // The selected state is restored from selectedSet, because the row's view may have
            // been recycled from another person.
            itemLayout.setSelected(selectedSet.contains(person));
            bindPerson(person);
        }
    }

    public interface OnSelectListener {
        void onSelect(boolean isSelect, LivePerson person, Set<LivePerson> selectedSet);
    }

}
