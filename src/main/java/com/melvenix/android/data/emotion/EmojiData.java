package com.melvenix.android.data.emotion;

/** A bundled emoji: a drawable and the code text (such as "[Smile]") that it inserts. */
public class EmojiData extends EmotionData {

    public EmojiData(int imageResId, String code) {
        super(imageResId, code);
    }
}
