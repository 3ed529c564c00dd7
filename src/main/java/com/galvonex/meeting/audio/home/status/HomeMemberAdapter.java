/*
 * Binds remote meeting participants into a grid of avatar cells. A full bind sets name, organizer
 * marking, status badge, photo and mute state; a partial bind only updates the volume ring.
 * RecyclerView payload binds go through onBindHolder, which picks the path by whether payloads is
 * empty. The host supplies host mode and the creator's account through MemberAdapterCallback.
 * Avatar taps go out through MemberActionListener, using the participant stored in the avatar
 * view's tag during the full bind.
 */
package com.galvonex.meeting.audio.home.status;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.ui.view.BadgeView;
import com.melvenix.android.util.DeviceUtils;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.common.ui.adapter.recyclerview.CommonAdapter;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;
import com.galvonex.meeting.audio.AudioMeetingConstants;
import com.galvonex.meeting.audio.person.MemberInfo;
import com.galvonex.meeting.audio.person.RemotePersonState;
import com.galvonex.meeting.audio.ui.AudioCircleProgressView;
import com.galvonex.meeting.audio.ui2.UserStatusBadge;

import java.util.List;

public class HomeMemberAdapter extends CommonAdapter<RemotePersonState> {
    private static final String TAG = "HomeMemberAdapter";
    private MemberActionListener memberClickListener;
    private MemberAdapterCallback hostProvider;

    public HomeMemberAdapter(Context pContext,
                             List<RemotePersonState> pDatas,
                             MemberAdapterCallback hostProvider,
                             MemberActionListener memberClickListener) {
        super(pContext, AudioMeetingConstants.LayoutResources.item_agora_person_grid, pDatas);
        this.hostProvider = hostProvider;
        this.memberClickListener = memberClickListener;
    }

    @Override
    public void onBindHolder(@NonNull ViewHolder holder, int position, @NonNull List payloads) {
        // An empty payload list means a full rebind by the base class; any payload means a
        // volume-only update that leaves the rest of the cell as it was.
        if (payloads.isEmpty()) {
            super.onBindHolder(holder, position, payloads);
        } else {
            RemotePersonState personState = getDatas().get(position);
            // Only the first payload is read and it must be a Float, or the cast throws; extra
            // payloads queued for the same position are ignored.
            float pulseVolumeSpeaking = (float) payloads.get(0);
            AudioCircleProgressView volumeIndicator = holder.getView(AudioMeetingConstants.IdResources.person_grid_item_avatar_volume_bg);
            volumeIndicator.setProgressState(new AudioCircleProgressView.ProgressState(personState.getPreviousVolume(), personState.getCurrentVolume(), pulseVolumeSpeaking));
        }
    }

    @Override
    public void onViewHolderCreated(final ViewHolder viewHolder, View view) {
        super.onViewHolderCreated(viewHolder, view);
        // The listener is attached once per created holder and reads the participant from the view
        // tag at click time, so a recycled holder reports whichever participant bindMember last
        // stored.
        viewHolder.setOnClickListener(AudioMeetingConstants.IdResources.person_grid_item_avatar, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RemotePersonState personState = (RemotePersonState) v.getTag();
                memberClickListener.onMemberClick(personState.getOwner(), personState.isMuted());
            }
        });
    }

    protected void bindMember(ViewHolder holder, RemotePersonState personState, int position) {
        // The click handler's cast and getOwner call depend on this tag being set before any tap.
        holder.setTag(AudioMeetingConstants.IdResources.person_grid_item_avatar, personState);
        final MemberInfo personInfo = personState.getOwner();
        BadgeView badgeView = holder.getView(AudioMeetingConstants.IdResources.item_agora_person_grid_bv);
        // Hiding the badge first resets a recycled cell before updateBadge decides what to show.
        badgeView.hide();
        String name;
        if (Me.get().isCurrentMe(personInfo.account)) {
            name = DeviceUtils.getStringById(AudioMeetingConstants.StringResources.meeting_me);
        } else {
            name = personInfo.personDetail.name;
        }
        holder.setText(AudioMeetingConstants.IdResources.person_grid_item_name, name);
        // set the creator view state
        if (TextUtils.equals(hostProvider.getCreator(), personInfo.account)) {
            holder.setVisible(AudioMeetingConstants.IdResources.item_agora_person_grid_iv_creator, true);
            holder.setTextColorRes(AudioMeetingConstants.IdResources.person_grid_item_name, AudioMeetingConstants.ColorResources.voicemeeting_organizer);
        } else {
            holder.setVisible(AudioMeetingConstants.IdResources.item_agora_person_grid_iv_creator, false);
            holder.setTextColorRes(AudioMeetingConstants.IdResources.person_grid_item_name, AudioMeetingConstants.ColorResources.fc1);
        }
        UserStatusBadge.updateBadge(badgeView, personInfo.personDetail);
        // 加载人的头像
        String photoUrl = ImageLoader.resizeUrl(personInfo.personDetail.photoUrl, 180);
        ImageLoader.load(holder.getItemView().getContext(), photoUrl, holder.<ImageView>getView(AudioMeetingConstants.IdResources.person_grid_item_avatar));

        // A muted participant shows an overlay icon and no volume ring. The hand-up icon appears
        // only when the hand is raised and host mode is on, so a raised hand outside host mode
        // still shows the mute icon.
        if (personState.isMuted()) {
            holder.setVisible(AudioMeetingConstants.IdResources.person_grid_item_avatar_foreground, true)
                    .setImageResource(AudioMeetingConstants.IdResources.person_grid_item_avatar_foreground, (personState.isHandUp() && hostProvider.isHostMode()) ?
                            AudioMeetingConstants.DrawableResources.agora_handup_small : AudioMeetingConstants.DrawableResources.agora_mute_small)
                    .setVisible(AudioMeetingConstants.IdResources.person_grid_item_avatar_volume_bg, false);
        } else {
            holder.setVisible(AudioMeetingConstants.IdResources.person_grid_item_avatar_foreground, false)
                    .setVisible(AudioMeetingConstants.IdResources.person_grid_item_avatar_volume_bg, true);
        }

    }


    @Override
    protected void convert(ViewHolder holder, RemotePersonState item, int position) {
        bindMember(holder, item, position);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List payloads) {
        onBindHolder(holder, position, payloads);
    }

    public interface MemberAdapterCallback {
        boolean isHostMode();
        String getCreator();
    }

    public interface MemberActionListener {
        void onMemberClick(MemberInfo member, boolean mute);

    }
}
