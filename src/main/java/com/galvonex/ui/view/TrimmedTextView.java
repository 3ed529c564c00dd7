package com.galvonex.ui.view;

import android.content.Context;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text view that keeps a tail (e.g. "and 5 more") in sight: when the text does not fit in its
 * maximum lines, the text is cut, "…" added, and the tail put after it.
 */
public class TrimmedTextView extends AppCompatTextView {

    private CharSequence tail;
    private CharSequence fullText;
    private boolean trimming;

    public TrimmedTextView(Context context) {
        super(context);
    }

    public TrimmedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TrimmedTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The tail kept at the end; set it before the text. */
    public void setTail(CharSequence tail) {
        this.tail = tail;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (!trimming) {
            fullText = text;
        }
        super.setText(text, type);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Layout layout = getLayout();
        int maxLines = getMaxLines();
        if (trimming || tail == null || fullText == null || layout == null || maxLines <= 0
                || maxLines == Integer.MAX_VALUE || layout.getLineCount() <= maxLines) {
            return;
        }
        // Everything after the last line that fits is cut, then characters come off until the
        // text, the ellipsis and the tail fit.
        int end = Math.min(fullText.length(), layout.getLineEnd(maxLines - 1));
        trimming = true;
        try {
            while (end > 0) {
                SpannableStringBuilder shown = new SpannableStringBuilder(fullText, 0, end).append("\u2026").append(tail);
                super.setText(shown, BufferType.SPANNABLE);
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                if (getLayout() == null || getLayout().getLineCount() <= maxLines) {
                    break;
                }
                end--;
            }
        } finally {
            trimming = false;
        }
    }
}
