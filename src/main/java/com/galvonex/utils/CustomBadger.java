package com.galvonex.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import java.util.Arrays;
import java.util.List;

import me.leolin.shortcutbadger.Badger;
import me.leolin.shortcutbadger.ShortcutBadgeException;

/**
 * The app's own badger, added to ShortcutBadger's list by AppUtils.registerBadger: for launchers
 * that read the common badge broadcast (count, package and launcher class of the app).
 */
public class CustomBadger implements Badger {

    private static final String ACTION = "android.intent.action.BADGE_COUNT_UPDATE";

    @Override
    public void executeBadge(Context context, ComponentName componentName, int badgeCount) throws ShortcutBadgeException {
        Intent intent = new Intent(ACTION);
        intent.putExtra("badge_count", badgeCount);
        intent.putExtra("badge_count_package_name", componentName.getPackageName());
        intent.putExtra("badge_count_class_name", componentName.getClassName());
        try {
            context.sendBroadcast(intent);
        } catch (RuntimeException e) {
            throw new ShortcutBadgeException("unable to send the badge broadcast", e);
        }
    }

    @Override
    public List<String> getSupportLaunchers() {
        return Arrays.asList("com.android.launcher3", "com.android.launcher");
    }
}
