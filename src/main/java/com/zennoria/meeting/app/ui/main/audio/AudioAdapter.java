package com.zennoria.meeting.app.ui.main.audio;

import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;

import com.melvenix.android.image.ImageLoader;
import com.galvonex.common.ui.adapter.recyclerview.MultiItemTypeAdapter;
import com.galvonex.common.ui.adapter.recyclerview.base.ItemViewDelegate;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;
import com.zennoria.meeting.app.R;
import com.zennoria.meeting.app.request.MeetingUserStatusModel;
import com.zennoria.meeting.app.ui.main.VolumeMap;
import com.zennoria.meeting.app.ui.main.audio.data.AudioAdapterModel;
import com.zennoria.meeting.app.ui.main.audio.data.AudioItem;
import com.zennoria.meeting.app.ui.main.audio.data.ConMikeAudioItem;
import com.zennoria.meeting.app.ui.main.audio.data.HandUpAudioItem;

import java.util.List;

/**
 * The audio meeting's member grid (four columns): the people on the mike with their volume, the
 * people who raised a hand (the host answers them), the listeners, and the divider, "nobody on the
 * mike" and "more" rows, which take a whole row.
 */
public class AudioAdapter extends MultiItemTypeAdapter<AudioAdapterModel> {

    public interface OnAdapterActionListener {
        /** A raised hand was tapped. */
        void onApply(MeetingUserStatusModel userStatusModel);

        void onMoreClick();
    }

    private final OnAdapterActionListener listener;
    private VolumeMap volumeMap;

    public AudioAdapter(Context context, List<AudioAdapterModel> items, OnAdapterActionListener listener) {
        super(context, items);
        this.listener = listener;
        addItemViewDelegate(new AudioDividerDelegate());
        addItemViewDelegate(new NoConMikeDelegate());
        addItemViewDelegate(new MoreGuestDelegate(listener::onMoreClick));
        addItemViewDelegate(new MemberDelegate());
    }

    public List<AudioAdapterModel> getItems() {
        return getDatas();
    }

    public void setVolumeMap(VolumeMap volumeMap) {
        this.volumeMap = volumeMap;
    }

    /** Member cells take one column; the other rows take the whole width. */
    public void attachGridLayoutManager(final GridLayoutManager layoutManager) {
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (position < 0 || position >= getDatas().size()) {
                    return 1;
                }
                return getDatas().get(position) instanceof AudioItem ? 1 : layoutManager.getSpanCount();
            }
        });
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
        AudioAdapterModel model = getDatas().get(position);
        if (payloads.isEmpty() || !(model instanceof AudioItem)) {
            onBindViewHolder(holder, position);
            return;
        }
        for (Object payload : payloads) {
            if (payload instanceof Bundle && ((Bundle) payload).containsKey("PAYLOAD_VOLUME")) {
                bindState(holder, (AudioItem) model);
            } else {
                onBindViewHolder(holder, position);
                return;
            }
        }
    }

    private void bindState(ViewHolder holder, AudioItem item) {
        MeetingUserStatusModel user = item.getMeetingUserStatusModel();
        if (item instanceof ConMikeAudioItem) {
            // The speaker's level (0 silent) while the mike is on.
            int volume = volumeMap == null ? 0 : volumeMap.getVolume(user.getUid());
            holder.setText(R.id.meeting_item_audio_member_state,
                    user.isHadAudio() && volume > 0 ? String.valueOf(volume) : "");
        } else if (item instanceof HandUpAudioItem) {
            holder.setText(R.id.meeting_item_audio_member_state, R.string.meeting_audio_bottom_apply);
        } else {
            holder.setText(R.id.meeting_item_audio_member_state, "");
        }
    }

    private class MemberDelegate implements ItemViewDelegate<AudioAdapterModel> {
        @Override
        public int getItemLayoutId() {
            return R.layout.meeting_item_audio_member;
        }

        @Override
        public boolean isForViewType(AudioAdapterModel item, int position) {
            return item instanceof AudioItem;
        }

        @Override
        public void convert(ViewHolder holder, AudioAdapterModel model, int position) {
            final AudioItem item = (AudioItem) model;
            final MeetingUserStatusModel user = item.getMeetingUserStatusModel();
            holder.setText(R.id.meeting_item_audio_member_name, user.getPersonName());
            ImageLoader.displayImage(getContext(), user.getPersonAvatar(),
                    (ImageView) holder.getView(R.id.meeting_item_audio_member_avatar), R.drawable.common_img_people);
            bindState(holder, item);
            holder.getItemView().setOnClickListener(v -> {
                if (item instanceof HandUpAudioItem) {
                    listener.onApply(user);
                }
            });
        }
    }
}
