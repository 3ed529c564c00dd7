package com.melvenix.android.util.badge;

import android.content.Context;

import com.galvonex.utils.AppUtils;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.XTMessageDataHelper;

/** Puts the number of unread messages on the launcher icon again (after a push or a read). */
public final class BadgeHelper {

    private BadgeHelper() {
    }

    public static void refresh() {
        Context context = MelvenixApplication.getContext();
        AppUtils.updateBadgeCount(context, new XTMessageDataHelper(context).getTotalUnreadCount());
    }
}
