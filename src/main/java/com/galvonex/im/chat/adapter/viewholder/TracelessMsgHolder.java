/*
 * Binds a traceless message by attaching a touch listener to its icon. The entity is stored as the
 * icon's tag and read back on each touch, so a recycled view reports the entity from its latest
 * bind. TracelessActionListener.onTraceTouch decides whether a touch is consumed; with no
 * listener, touches are not consumed.
 */
package com.galvonex.im.chat.adapter.viewholder;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.melvenix.client.R;
import com.galvonex.im.chat.adapter.action.TracelessActions;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.entity.TracelessMsgEntity;

public class TracelessMsgHolder extends ContentHolder {
    private ImageView tracelessIcon;
    private TracelessActions.TracelessActionListener listener;

    public TracelessMsgHolder(Activity activity, View view, TracelessActions.TracelessActionListener listener) {
        super(view);
        this.listener = listener;
        tracelessIcon = view.findViewById(R.id.chatting_msg_item_traceless);
    }

    public void bind(TracelessMsgEntity entity) {
        // A null entity returns early, leaving the tag and touch listener from any previous bind
        // in place.
        if (entity == null) return;
        tracelessIcon.setTag(entity);
        tracelessIcon.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (listener != null) {
                    TracelessMsgEntity tag = (TracelessMsgEntity) v.getTag();
                    return listener.onTraceTouch(v, event, tag);
                }
                return false;
            }
        });
    }
}
