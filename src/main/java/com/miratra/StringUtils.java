package com.miratra;

import android.text.TextUtils;

import com.dornemex.eas.eclite.model.Me;

/** Text checks of the meeting screens. */
public class StringUtils {

    public static boolean isEmpty(String s) {
        return TextUtils.isEmpty(s);
    }

    /** True when userId is the signed-in user's. */
    public static boolean isCurrentUser(String userId) {
        return !TextUtils.isEmpty(userId) && userId.equals(Me.get().userId);
    }
}
