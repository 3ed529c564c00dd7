package com.melvenix.android.ui.view;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A clickable run of text drawn in its own colour; a click hands the span's url (or id) to its
 * listener.
 */
public class LinkSpan extends ClickableSpan {

    public interface LinkListener {
        void onLinkClick(String url);
    }

    public interface OnLinkClickListener extends LinkListener {
    }

    private final String url;
    private final int color;
    private final LinkListener listener;
    private final boolean underline;

    public LinkSpan(String url, int color, LinkListener listener, boolean underline) {
        this.url = url;
        this.color = color;
        this.listener = listener;
        this.underline = underline;
    }

    @Override
    public void onClick(View widget) {
        if (listener != null) {
            listener.onLinkClick(url);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(color);
        ds.setUnderlineText(underline);
    }
}
