package com.galvonex.assistant.util;

import android.content.Intent;
import android.text.TextUtils;

import com.galvonex.assistant.net.model.AssistantJump;

/** Reads a jump into the assistant from the intent that opened it; null when it was opened plainly. */
public final class JumpParser {

    public static final String EXTRA_LIGHT_APP_ID = "lightAppId";
    public static final String EXTRA_RECOMMEND_IMAGE = "recommendImage";
    public static final String EXTRA_RECOMMEND_TITLE = "recommendTitle";
    public static final String EXTRA_RECOMMEND_URL = "recommendUrl";
    public static final String EXTRA_SHOW_KEYBOARD = "showKeyboard";

    private JumpParser() {
    }

    public static AssistantJump parse(Intent intent) {
        if (intent == null || TextUtils.isEmpty(intent.getStringExtra(EXTRA_LIGHT_APP_ID))) {
            return null;
        }
        return new AssistantJump(intent.getStringExtra(EXTRA_LIGHT_APP_ID),
                intent.getStringExtra(EXTRA_RECOMMEND_IMAGE),
                intent.getStringExtra(EXTRA_RECOMMEND_TITLE),
                intent.getStringExtra(EXTRA_RECOMMEND_URL),
                intent.getBooleanExtra(EXTRA_SHOW_KEYBOARD, false));
    }
}
