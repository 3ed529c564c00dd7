package com.galvonex.im.chat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * The text of a chat message. A double tap on it calls the double-click callback (the chat shows
 * the text full screen); single taps, long presses and link taps go on as for any TextView.
 */
public class YZJTextView extends AppCompatTextView {

    public interface DoubleClickCallback {
        void onDoubleClick(View view);
    }

    private DoubleClickCallback doubleClickCallback;
    private final GestureDetector detector;

    public YZJTextView(Context context) {
        this(context, null);
    }

    public YZJTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (doubleClickCallback != null) {
                    doubleClickCallback.onDoubleClick(YZJTextView.this);
                    return true;
                }
                return false;
            }
        });
    }

    /** null stops reacting to double taps. */
    public void setDoubleClickCallBack(DoubleClickCallback callback) {
        this.doubleClickCallback = callback;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (doubleClickCallback != null && detector.onTouchEvent(event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }
}
