/*
 * Lists the people linked to a live stream's microphone in three groups (connected, requesting and
 * over) in one RecyclerView and routes row taps to a MicManagerListener. The three lists are
 * treated as one run of rows: getItemCount adds their sizes, and bindItem maps a global position
 * back to one list by subtracting the sizes of the groups before it. The adapter also acts as the
 * divider decoration's color, size, visibility and margin provider, and as the sticky header
 * provider, so all of these read the same lists that updateData swaps in. Each ViewHolder binds
 * one of three row styles and rebinds every changing view on each bind, because a recycled holder
 * may have shown another group before.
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
import com.melvenix.android.util.DeviceUtils;
import com.melvenix.android.util.BitmapUtils;
import com.yqritc.recyclerviewflexibledivider.FlexibleDividerDecoration;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.galvonex.common.ui.decoration.sticky.StickyHeaderProvider;
import com.galvonex.meeting.common.live.LivePerson;
import com.galvonex.meeting.live.LiveResource;
import com.galvonex.utils.ClickUtils;

import java.util.ArrayList;
import java.util.List;

public class MicConnectManagerAdapter extends RecyclerView.Adapter
        implements FlexibleDividerDecoration.ColorProvider, FlexibleDividerDecoration.SizeProvider, FlexibleDividerDecoration.VisibilityProvider,
        HorizontalDividerItemDecoration.MarginProvider, StickyHeaderProvider {

    /**
     * Used for layout inflation, resources, colors and image loading, so it must stay valid while
     * rows are bound.
     */
    private Context context;
    /**
     * The three groups start empty so that getItemCount and bindItem work before the first
     * updateData; updateData later replaces them with the caller's own lists.
     */
    private List<LivePerson> connectedItems;
    private List<LivePerson> requestItems;
    private List<LivePerson> overItems;
    private MicManagerListener listener;

    public MicConnectManagerAdapter(Context context, MicManagerListener listener) {
        this.context = context;
        this.listener = listener;
        connectedItems = new ArrayList<>();
        requestItems = new ArrayList<>();
        overItems = new ArrayList<>();
    }

    public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(LiveResource.LiveLayout.meeting_item_mic_manager, parent, false));
    }

    // Items are laid out as connected, then requesting, then over.
    public void bindItem(ViewHolder holder, int position) {
        // Worked example: with 2 connected, 3 requesting and 1 over, position 4 fails the first
        // test (4 < 2), passes the second (4 < 5) and reads request index 4 - 2 = 2, while
        // position 5 reads over index 5 - 2 - 3 = 0.
        if (position < connectedItems.size()) {
            holder.bindConnected(connectedItems.get(position));
        } else if (position < connectedItems.size() + requestItems.size()) {
            holder.bindRequest(requestItems.get(position - connectedItems.size()));
        } else {
            holder.bindOver(overItems.get(position - connectedItems.size() - requestItems.size()));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return connectedItems.size() + requestItems.size() + overItems.size();
    }

    @Override
    public boolean shouldHideDivider(int position, RecyclerView parent) {
        // Removes the divider under the last connected row, so no line separates that group from
        // the next header, and under the final row. With no connected people the first test
        // compares against -1, which no position matches.
        return position == connectedItems.size() - 1 || position == getItemCount() - 1;
    }

    @Override
    public int dividerLeftMargin(int position, RecyclerView parent) {
        // Indents each divider from the left by the meeting_dp_64 dimension and runs it to the
        // right edge.
        return context.getResources().getDimensionPixelOffset(LiveResource.LiveDimen.meeting_dp_64);
    }

    @Override
    public int dividerRightMargin(int position, RecyclerView parent) {
        return 0;
    }

    /**
     * Keeps the given list references rather than copies, so later changes to those lists appear
     * on the next count or bind. notifyDataSetChanged redraws every row because the group
     * boundaries may have moved.
     */
    public void updateData(List<LivePerson> connectedItems, List<LivePerson> requestItems, List<LivePerson> overItems) {
        this.connectedItems = connectedItems;
        this.requestItems = requestItems;
        this.overItems = overItems;
        notifyDataSetChanged();
    }

    @Override
    public int dividerSize(int position, RecyclerView parent) {
        return context.getResources().getDimensionPixelOffset(LiveResource.LiveDimen.meeting_dp_divider);
    }

    @Override
    public int dividerColor(int position, RecyclerView parent) {
        return ContextCompat.getColor(context, LiveResource.LiveColor.meeting_e6e8ee);
    }

    @Override
    public String getHeaderTitle(int pos) {
        // Only two titles exist: any position at or past the end of the connected group, over rows
        // included, gets the request header title.
        return DeviceUtils.getStringById(
                pos < connectedItems.size() ?
                        LiveResource.LiveString.meeting_mic_manager_connected :
                        LiveResource.LiveString.meeting_mic_manager_request
        );
    }

    /**
     * Caches the row's child views once, so each bind only sets text, colors, visibility and click
     * handlers.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView avatarView;
        private TextView nameView;
        private TextView statusView;
        private TextView actionView;
        private LinearLayout requestLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(LiveResource.LiveResId.meeting_item_mic_manager_avatar);
            nameView = itemView.findViewById(LiveResource.LiveResId.meeting_item_mic_manager_name);
            statusView = itemView.findViewById(LiveResource.LiveResId.meeting_item_mic_manager_status);
            actionView = itemView.findViewById(LiveResource.LiveResId.meeting_item_mic_manager_action);
            requestLayout = itemView.findViewById(LiveResource.LiveResId.meeting_item_mic_manager_ly_request);
        }

        /**
         * Shared by all three row styles: loads the avatar, with common_img_people as the
         * placeholder, and sets the display name from the person's details.
         */
        private void bindPerson(LivePerson person) {
            ImageLoader.loadImage(context, BitmapUtils.withSpec180Param(person.getPersonDetail().photoUrl), avatarView, LiveResource.LiveDrawable.common_img_people);
            nameView.setText(person.getPersonDetail().name);
        }

        void bindRequest(LivePerson person) {
            // The agree area is shown only on requesting rows. The other binds hide it again, so a
            // holder recycled from a request row does not keep it.
            requestLayout.setVisibility(View.VISIBLE);
            statusView.setText(LiveResource.LiveString.meeting_mic_manager_requesting);
            statusView.setTextColor(ContextCompat.getColor(context, LiveResource.LiveColor.meeting_f59c25));

            actionView.setText(LiveResource.LiveString.meeting_mic_manager_ignore);
            // Click handlers are bound again on every bind so that they capture the current person
            // rather than the one the recycled holder last showed.
            ClickUtils.bindClick(actionView, new ClickUtils.ClickListener() {
                @Override
                public void onClick() {
                    listener.ignoreRequest(person);
                }
            });
            // Tapping the request area as a whole agrees to the request, while the action text
            // ignores it.
            ClickUtils.bindClick(requestLayout, new ClickUtils.ClickListener() {
                @Override
                public void onClick() {
                    listener.agreeRequest(person);
                }
            });
            bindPerson(person);
        }

        void bindOver(LivePerson person) {
            requestLayout.setVisibility(View.GONE);
            statusView.setText(LiveResource.LiveString.meeting_mic_manager_over);
            statusView.setTextColor(ContextCompat.getColor(context, LiveResource.LiveColor.meeting_768893_ys9));

            // Over rows reuse the ignore label, but the tap goes to ignoreOver rather than
            // ignoreRequest.
            actionView.setText(LiveResource.LiveString.meeting_mic_manager_ignore);
            ClickUtils.bindClick(actionView, new ClickUtils.ClickListener() {
                @Override
                public void onClick() {
                    listener.ignoreOver(person);
                }
            });
            bindPerson(person);
        }

        void bindConnected(LivePerson person) {
            requestLayout.setVisibility(View.GONE);
            statusView.setText(LiveResource.LiveString.meeting_mic_manager_connected);
            statusView.setTextColor(ContextCompat.getColor(context, LiveResource.LiveColor.meeting_768893_ys9));

            // Connected rows are the only style whose action disconnects the person.
            actionView.setText(LiveResource.LiveString.meeting_mic_manager_disconnect);
            ClickUtils.bindClick(actionView, new ClickUtils.ClickListener() {
                @Override
                public void onClick() {
                    listener.disconnect(person);
                }
            });
            bindPerson(person);
        }
    }

    /**
     * Callbacks for the row actions. Each one receives the LivePerson the row was bound to when it
     * was tapped.
     */
    public interface MicManagerListener {
        void agreeRequest(LivePerson person);

        void disconnect(LivePerson person);

        void ignoreOver(LivePerson person);

        void ignoreRequest(LivePerson person);
    }
}
