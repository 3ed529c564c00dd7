package com.galvonex.im.chat.util;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;

import androidx.core.content.ContextCompat;

/**
 * Message text as the chat shows or copies it, and the colouring of part of a message line.
 */
public final class MsgContentUtils {

    private MsgContentUtils() {
    }

    /** The text of a message for copying or showing full screen: never null, line ends unified, outer blanks dropped. */
    public static String formatContent(String content) {
        if (content == null) {
            return "";
        }
        return content.replace("\r\n", "\n").trim();
    }

    /**
     * Colours the first occurrence of part within text with the colour resource; extra, when
     * given, is set over the same range too (a click span, say). Nothing happens when part is not
     * in text.
     */
    public static void applyColor(Context context, SpannableStringBuilder text, CharSequence part, int colorRes,
                                  CharacterStyle extra) {
        if (text == null || part == null || part.length() == 0) {
            return;
        }
        int start = text.toString().indexOf(part.toString());
        if (start < 0) {
            return;
        }
        int end = start + part.length();
        text.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, colorRes)), start, end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (extra != null) {
            text.setSpan(extra, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
