package com.melvenix.android.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import androidx.core.content.ContextCompat;

import com.galvonex.utils.TextFormatter;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Shows the expression codes of a text (the matches of a pattern, e.g. "[Smile]") as their pictures. */
public final class ExpressionUtil {

    private ExpressionUtil() {
    }

    /** The text with each match of regex that is a known emoji code replaced by its picture. */
    public static SpannableString getExpressionString(Context context, String text, String regex) {
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        int size = Math.round(20 * context.getResources().getDisplayMetrics().density);
        Matcher matcher = Pattern.compile(regex).matcher(spannable);
        while (matcher.find()) {
            Integer res = TextFormatter.EMOJI_RES_MAP.get(matcher.group());
            Drawable drawable = res == null ? null : ContextCompat.getDrawable(context, res);
            if (drawable != null) {
                drawable.setBounds(0, 0, size, size);
                spannable.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), matcher.start(), matcher.end(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }
}
