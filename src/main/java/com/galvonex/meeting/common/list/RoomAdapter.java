/*
 * Binds meeting items to rows of the meeting list and starts joining a meeting when its row is
 * tapped. Each row shows an icon, a title, the joined count, a status and a running timer. The
 * status reads as joined when the item is the room MeetingRoomManager reports as current.
 * replaceItems swaps the whole data set in place.
 */
package com.galvonex.meeting.common.list;

import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.ui.view.TimerTextView;
import com.melvenix.android.util.DeviceUtils;
import com.galvonex.common.ui.adapter.recyclerview.CommonAdapter;
import com.galvonex.common.ui.adapter.recyclerview.MultiItemTypeAdapter;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;
import com.galvonex.meeting.common.MeetingR;
import com.galvonex.meeting.common.helper.MeetingRoomManager;
import com.galvonex.meeting.common.join.IJoinMeeting;

import java.util.List;

public class RoomAdapter extends CommonAdapter<AbsMeetingItem> {

    public RoomAdapter(FragmentActivity activity,
                       List<AbsMeetingItem> datas) {
        super(activity, MeetingR.Layout2.meeting_item_room, datas);

        setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The item is looked up by position in the adapter's current list, so it reflects
                // the latest replaceItems; the creator name is passed as the room name, which join
                // hands to leaveMeeting.
                AbsMeetingItem info = getDatas().get(position);
                info.getJoinMeetingImpl().join(activity, info.getRoomId(), IJoinMeeting.FromType.LIST, info.getCreatorName());
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
    }

    @Override
    protected void convert(ViewHolder holder, AbsMeetingItem info, int position) {
        // Status text and both text colors come from the item. The timer view is stopped before it
        // is started because rows are recycled, and startTiming gets getDuration() divided by
        // 1000, so 90000 becomes 90.
        holder.setImageResource(MeetingR.Id.meeting_item_room_iv_type, info.getIcon())
                .setText(MeetingR.Id.meeting_item_room_title, info.getTitle())
                .setText(MeetingR.Id.meeting_item_room_number, DeviceUtils.getFormattedString(
                        MeetingR.StringIds.meeting_common_list_format_joined,
                        info.getNum()))
                .setTextColor(MeetingR.Id.meeting_item_room_status, info.getTextColor())
                .setTextRes(MeetingR.Id.meeting_item_room_status,
                        MeetingRoomManager.getInstance().isCurrentRoom(info.getRoomId()) ?
                                MeetingR.StringIds.meeting_item_status_joined :
                                MeetingR.StringIds.meeting_item_status_ing)
                .setTextColor(MeetingR.Id.meeting_item_room_time, info.getTextColor());

        ((TimerTextView) holder.getView(MeetingR.Id.meeting_item_room_time)).stopTiming();
        ((TimerTextView) holder.getView(MeetingR.Id.meeting_item_room_time)).startTiming(info.getDuration() / 1000L);
        ImageLoader.loadImage(holder.getItemView().getContext(),
                info.getAvatar(), (ImageView) holder.getView(MeetingR.Id.meeting_item_room_avatar));
    }

    void replaceItems(List<AbsMeetingItem> items) {
        // Clears and refills the adapter's own list rather than swapping the reference, then
        // redraws every row because no per-item change is computed.
        getDatas().clear();
        getDatas().addAll(items);
        this.notifyDataSetChanged();
    }
}
