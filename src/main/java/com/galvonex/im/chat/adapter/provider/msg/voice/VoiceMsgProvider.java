package com.galvonex.im.chat.adapter.provider.msg.voice;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.galvonex.im.chat.adapter.action.AudioPlayController;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.adapter.data.MsgDataSource;
import com.galvonex.im.chat.adapter.provider.MsgProvider;
import com.galvonex.im.chat.adapter.viewholder.voice.NewVoiceMsgHolder;
import com.galvonex.im.chat.entity.voice.VoiceMsgEntity;
import com.melvenix.client.R;

/**
 * {@link MsgProvider} of voice messages, played through the chat's AudioPlayController.
 */
public class VoiceMsgProvider extends MsgProvider<VoiceMsgEntity, NewVoiceMsgHolder> {

    private final AudioPlayController player;

    public VoiceMsgProvider(Activity activity, AudioPlayController player) {
        super(activity);
        this.player = player;
    }

    @Override
    protected void bindHolder(@NonNull NewVoiceMsgHolder holder, @NonNull VoiceMsgEntity item, MsgDataSource dataSource, int position) {
        holder.bind(item, dataSource);
    }

    @Override
    protected void bindItemPayload(@NonNull NewVoiceMsgHolder holder, @NonNull VoiceMsgEntity item, int position, Object payload) {
        holder.updateState(item);
    }

    @Override
    protected ContentHolder createHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int viewType) {
        int layout = viewType > -1 ? R.layout.message_right_voice_item : R.layout.message_left_voice_item;
        View view = inflater.inflate(layout, parent, false);
        return new NewVoiceMsgHolder(view, player);
    }
}
