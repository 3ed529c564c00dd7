package com.melvenix.android.util;

import android.icu.text.Transliterator;
import android.text.TextUtils;

import java.util.Locale;

/** Chinese names in pinyin (the platform's Han-to-Latin transliteration), for sorting and index letters. */
public final class PinyinUtils {

    private static Transliterator transliterator;

    private PinyinUtils() {
    }

    private static synchronized Transliterator get() {
        if (transliterator == null) {
            transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
        }
        return transliterator;
    }

    /** The text in lower-case pinyin without tones or spaces ("张三" gives "zhangsan"); other letters stay. */
    public static String getPinyin(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        return get().transliterate(text).replace(" ", "").toLowerCase(Locale.US);
    }

    /** The first letter of the text's pinyin ("" when there is none). */
    public static String pinyinFirstLetter(String text) {
        String pinyin = getPinyin(text);
        return pinyin.isEmpty() ? "" : pinyin.substring(0, 1);
    }
}
