package com.galvonex.im.chat.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The chat's message list: a RecyclerView that tells a listener when its size changes (the soft
 * keyboard or the input panel opening), so the chat can keep the newest message in view.
 */
public class CusRecyclerView extends RecyclerView {

    public interface SizeChangeListener {
        void onSizeChanged(int w, int h, int oldw, int oldh);
    }

    private SizeChangeListener sizeChangeListener;

    public CusRecyclerView(Context context) {
        super(context);
    }

    public CusRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CusRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnSizeChangeListener(SizeChangeListener listener) {
        this.sizeChangeListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (sizeChangeListener != null) {
            sizeChangeListener.onSizeChanged(w, h, oldw, oldh);
        }
    }
}
