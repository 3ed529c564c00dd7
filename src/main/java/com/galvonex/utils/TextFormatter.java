package com.galvonex.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import androidx.core.content.ContextCompat;

import com.melvenix.client.R;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The emoji of messages: each emoji is written in the text as its code in square brackets (e.g.
 * "[Smile]") and shown as its picture. Holds the table of codes and pictures (also used for the
 * quick reactions and the work-status icons) and turns codes in a text into picture spans.
 */
public final class TextFormatter {

    private static final Pattern CODE = Pattern.compile("\\[[^\\[\\]]{1,12}\\]");

    /** Emoji code to picture, in panel order. */
    public static final Map<String, Integer> EMOJI_RES_MAP;

    static {
        Map<String, Integer> map = new LinkedHashMap<>();
        map.put("[OK]", R.drawable.framework_emoji_1);
        map.put("[Like]", R.drawable.framework_emoji_2);
        map.put("[Smile]", R.drawable.framework_emoji_3);
        map.put("[Thanks]", R.drawable.framework_emoji_4);
        map.put("[Clap]", R.drawable.framework_emoji_5);
        map.put("[Heart]", R.drawable.framework_emoji_6);
        map.put("[Busy]", R.drawable.framework_emoji_7);
        map.put("[Away]", R.drawable.framework_emoji_8);
        EMOJI_RES_MAP = Collections.unmodifiableMap(map);
    }

    public static final Map<String, Integer> emojiIcons = EMOJI_RES_MAP;
    public static final Map<String, Integer> emojiIconMap = EMOJI_RES_MAP;
    /** Icons of the work statuses a user may set; their codes are emoji codes. */
    public static final Map<String, Integer> workStatusIcons = EMOJI_RES_MAP;
    /** The emoji offered as quick reactions on a message. */
    public static final String[] quickEmojiNames = {"[OK]", "[Like]", "[Smile]", "[Thanks]", "[Clap]", "[Heart]"};

    private TextFormatter() {
    }

    /** The text with each known emoji code shown as its picture. */
    public static SpannableString toSpannable(Context context, String text) {
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        applyEmoji(context, spannable, null);
        return spannable;
    }

    public static SpannableString format(Context context, String text) {
        return toSpannable(context, text);
    }

    /** Shows the emoji codes of text being edited as pictures (sized textSizePx, or 20dp when null). */
    public static void formatText(Context context, Editable text, Float textSizePx) {
        for (ImageSpan old : text.getSpans(0, text.length(), ImageSpan.class)) {
            text.removeSpan(old);
        }
        applyEmoji(context, text, textSizePx);
    }

    public static void applyFormatting(Context context, Editable text, Float textSizePx) {
        formatText(context, text, textSizePx);
    }

    private static void applyEmoji(Context context, Spanned text, Float textSizePx) {
        int size = textSizePx != null ? Math.round(textSizePx)
                : Math.round(20 * context.getResources().getDisplayMetrics().density);
        Matcher matcher = CODE.matcher(text);
        while (matcher.find()) {
            Integer res = EMOJI_RES_MAP.get(matcher.group());
            if (res == null) {
                continue;
            }
            Drawable drawable = ContextCompat.getDrawable(context, res);
            if (drawable == null) {
                continue;
            }
            drawable.setBounds(0, 0, size, size);
            ((android.text.Spannable) text).setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM),
                    matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
