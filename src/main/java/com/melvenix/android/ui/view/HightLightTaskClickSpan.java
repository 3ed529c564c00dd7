package com.melvenix.android.ui.view;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/** A highlighted word of a message that can be turned into a task; a tap hands the word on. */
public class HightLightTaskClickSpan extends ClickableSpan {

    public interface HightLightTaskClickListener {
        void onClick(String text);
    }

    private final String text;
    private final int color;
    private final HightLightTaskClickListener listener;

    public HightLightTaskClickSpan(String text, int color, HightLightTaskClickListener listener) {
        this.text = text;
        this.color = color;
        this.listener = listener;
    }

    @Override
    public void onClick(View widget) {
        if (listener != null) {
            listener.onClick(text);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(color);
        ds.setUnderlineText(true);
    }
}
