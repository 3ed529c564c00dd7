package com.melvenix.android.ui.view;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.Locale;

/** A text view that colours each occurrence of a keyword in the text it shows. */
public class HighLightTextView extends AppCompatTextView {

    public HighLightTextView(Context context) {
        super(context);
    }

    public HighLightTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows text with each occurrence of keyword (case ignored) in color; no keyword shows it plain. */
    public void setText(CharSequence text, String keyword, Integer color) {
        if (text == null || TextUtils.isEmpty(keyword) || color == null) {
            setText(text);
            return;
        }
        SpannableString spannable = new SpannableString(text);
        String lower = text.toString().toLowerCase(Locale.ROOT);
        String key = keyword.toLowerCase(Locale.ROOT);
        for (int at = lower.indexOf(key); at >= 0; at = lower.indexOf(key, at + key.length())) {
            spannable.setSpan(new ForegroundColorSpan(color), at, at + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        setText(spannable);
    }
}
