package com.galvonex.ui.security;

import android.app.Activity;
import android.view.WindowManager;

import com.melvenix.android.data.team.TeamSettings;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Keeps screenshots out of the registered screens when the team forbids them: a registered
 * activity's window gets FLAG_SECURE when the team's "takeScreenshotEnable" setting is "0" (no
 * setting leaves screenshots allowed).
 */
public final class ScreenSecurityHelper {

    /** A screen whose content is protected. */
    public interface SecurityListener {
    }

    private static final Set<SecurityListener> LISTENERS = Collections.newSetFromMap(new WeakHashMap<>());

    private ScreenSecurityHelper() {
    }

    public static void register(SecurityListener listener) {
        LISTENERS.add(listener);
        if (listener instanceof Activity && "0".equals(TeamSettings.getString("takeScreenshotEnable"))) {
            ((Activity) listener).getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    public static void unregister(SecurityListener listener) {
        LISTENERS.remove(listener);
    }
}
