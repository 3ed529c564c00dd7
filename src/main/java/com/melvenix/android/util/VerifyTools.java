package com.melvenix.android.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Text checks and highlighting. */
public class VerifyTools {

    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }

    /**
     * The text with each match of regex drawn in color. With stripBrackets, a match's first group
     * replaces the match (e.g. "[title]\n" shows as "title").
     */
    public static SpannableString getHighLightText(String text, String regex, int color, boolean stripBrackets) {
        if (text == null) {
            return new SpannableString("");
        }
        StringBuilder out = new StringBuilder();
        java.util.List<int[]> ranges = new java.util.ArrayList<>();
        Matcher m = Pattern.compile(regex).matcher(text);
        int last = 0;
        while (m.find()) {
            out.append(text, last, m.start());
            String shown = stripBrackets && m.groupCount() > 0 && m.group(1) != null ? m.group(1) : m.group();
            ranges.add(new int[]{out.length(), out.length() + shown.length()});
            out.append(shown);
            if (stripBrackets && m.group().endsWith("\n")) {
                out.append('\n');
            }
            last = m.end();
        }
        out.append(text.substring(last));
        SpannableString result = new SpannableString(out.toString());
        for (int[] r : ranges) {
            result.setSpan(new ForegroundColorSpan(color), r[0], r[1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return result;
    }
}
