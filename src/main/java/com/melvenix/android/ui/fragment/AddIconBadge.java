package com.melvenix.android.ui.fragment;

import android.content.Context;

import com.galvonex.utils.AppUtils;

/** Puts a number on the launcher icon of the given launch activity. */
public final class AddIconBadge {

    private AddIconBadge() {
    }

    public static void xiaoMiIconBadge(Context context, Class<?> launchActivity, int count) {
        if (context != null) {
            AppUtils.updateBadgeCount(context, count);
        }
    }
}
