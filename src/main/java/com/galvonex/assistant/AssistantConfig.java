package com.galvonex.assistant;

import android.content.Context;
import android.content.SharedPreferences;

import com.galvonex.config.EnvConfig;
import com.melvenix.android.config.MelvenixApplication;

/**
 * The voice assistant's settings: whether it speaks its answers (mute, kept on the device), the
 * style of its art ("default" or "eas", setting assistant.style) and the version of the robot
 * gateway's API (v3 unless setting assistant.api says v2).
 */
public final class AssistantConfig {

    private static final String PREFS = "voice_assistant";
    private static final String KEY_MUTE = "mute";

    private AssistantConfig() {
    }

    private static SharedPreferences prefs() {
        return MelvenixApplication.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static boolean isMute() {
        return prefs().getBoolean(KEY_MUTE, false);
    }

    public static void setMute(boolean mute) {
        prefs().edit().putBoolean(KEY_MUTE, mute).apply();
    }

    public static boolean isEasMode() {
        return "eas".equalsIgnoreCase(EnvConfig.setting("assistant.style", "default"));
    }

    public static boolean useV3Api() {
        return !"v2".equalsIgnoreCase(EnvConfig.setting("assistant.api", "v3"));
    }
}
