package com.galvonex.im.chat.view;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.melvenix.client.R;

/**
 * The bubble of a chat message. While messages are being picked (merge mode) the bubble takes
 * every touch itself, so taps select the message instead of opening its content. Where a press
 * began is kept on the bubble (tag_action_down_raw_xy): the long-press popup opens beside it.
 */
public class ChatMsgBubbleView extends FrameLayout {
    private boolean mergeMode;

    public ChatMsgBubbleView(Context context) {
        super(context);
    }

    public ChatMsgBubbleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatMsgBubbleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setIsMergeMode(boolean mergeMode) {
        this.mergeMode = mergeMode;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mergeMode || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            setTag(R.id.tag_action_down_raw_xy, new Point((int) ev.getRawX(), (int) ev.getRawY()));
        }
        return super.dispatchTouchEvent(ev);
    }
}
