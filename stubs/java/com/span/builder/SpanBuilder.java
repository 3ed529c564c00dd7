// Stand-in for the span builder library (com.span.builder, not served by any registry): styles
// pieces of a text and sets the result on a TextView at build().
package com.span.builder;

import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;
import androidx.core.content.ContextCompat;

import com.span.builder.click.OnSpanClickListener;

public class SpanBuilder {

    private final TextView textView;
    private final SpannableString text;
    private boolean clickable;

    private SpanBuilder(TextView textView, CharSequence text) {
        this.textView = textView;
        this.text = new SpannableString(text == null ? "" : text);
    }

    public static SpanBuilder create(TextView textView, CharSequence text) {
        return new SpanBuilder(textView, text);
    }

    /** Colours the characters from start (inclusive) to end (exclusive). */
    public SpanBuilder setColor(@ColorRes int colorRes, int start, int end) {
        int color = ContextCompat.getColor(textView.getContext(), colorRes);
        text.setSpan(new ForegroundColorSpan(color), start, end, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    /** Gives the characters from start (inclusive) to end (exclusive) a text appearance (style). */
    public SpanBuilder setTextAppearance(@StyleRes int style, int start, int end) {
        text.setSpan(new TextAppearanceSpan(textView.getContext(), style), start,
                Math.min(end, text.length()), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    /**
     * Makes every occurrence of each of the pieces clickable; a tap hands the piece to the
     * listener. underline: whether those pieces are underlined.
     */
    public SpanBuilder addClickSpan(final OnSpanClickListener listener, final boolean underline, String[] pieces) {
        String value = text.toString();
        for (final String piece : pieces) {
            if (piece == null || piece.isEmpty()) {
                continue;
            }
            int from = value.indexOf(piece);
            while (from >= 0) {
                text.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        if (listener != null) {
                            listener.onSpanClick(widget, piece);
                        }
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setUnderlineText(underline);
                    }
                }, from, from + piece.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                clickable = true;
                from = value.indexOf(piece, from + piece.length());
            }
        }
        return this;
    }

    public void build() {
        textView.setText(text);
        if (clickable) {
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }
}
