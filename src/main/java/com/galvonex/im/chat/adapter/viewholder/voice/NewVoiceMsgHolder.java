package com.galvonex.im.chat.adapter.viewholder.voice;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.galvonex.im.chat.adapter.action.AudioPlayController;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.adapter.data.MsgDataSource;
import com.galvonex.im.chat.entity.voice.VoiceMsgEntity;
import com.melvenix.client.R;

/**
 * A voice message: its length in seconds, a dot while a colleague's message is unheard, and the
 * text recognized from it when there is some. A tap plays it (marking it heard), or pauses it
 * while it plays.
 */
public class NewVoiceMsgHolder extends ContentHolder {

    private final AudioPlayController player;
    private final TextView length;
    private final View unreadDot;
    private final TextView recognized;

    public NewVoiceMsgHolder(View itemView, AudioPlayController player) {
        super(itemView);
        this.player = player;
        this.length = itemView.findViewById(R.id.tv_voice_length);
        this.unreadDot = itemView.findViewById(R.id.iv_voice_unread);
        this.recognized = itemView.findViewById(R.id.tv_voice_text);
    }

    public void bind(final VoiceMsgEntity entity, MsgDataSource dataSource) {
        length.setText(entity.msgLen + "\"");
        unreadDot.setVisibility(entity.isLeftShow() && entity.status == 0 ? View.VISIBLE : View.GONE);
        boolean hasText = !TextUtils.isEmpty(entity.recognizedText);
        recognized.setVisibility(hasText ? View.VISIBLE : View.GONE);
        recognized.setText(hasText ? entity.recognizedText : null);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player.isPlaying() && TextUtils.equals(player.getCurrentMsgId(), entity.msgId)) {
                    player.onPause();
                } else {
                    player.markAsRead(entity);
                }
            }
        });
    }

    /** Playback moved on: the unheard dot goes once the message is heard. */
    public void updateState(VoiceMsgEntity entity) {
        unreadDot.setVisibility(entity.isLeftShow() && entity.status == 0 ? View.VISIBLE : View.GONE);
    }
}
