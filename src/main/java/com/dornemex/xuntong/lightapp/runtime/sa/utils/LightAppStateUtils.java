package com.dornemex.xuntong.lightapp.runtime.sa.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;

import com.galvonex.web.util.WebLogger;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * The light-app state of a screen: whether its home (workbench) page shows, the tag of the page
 * it entered (its entry time) and its status bar style; reported when a light app loads and
 * dropped when the screen ends.
 */
public final class LightAppStateUtils {

    private static final Map<Activity, State> STATES = new WeakHashMap<>();

    private static final class State {
        boolean homeVisible;
        String pageTag;
    }

    private LightAppStateUtils() {
    }

    private static synchronized State stateOf(Activity activity) {
        State state = STATES.get(activity);
        if (state == null) {
            state = new State();
            STATES.put(activity, state);
        }
        return state;
    }

    public static void setHomeVisible(Activity activity, boolean visible) {
        if (activity != null) {
            stateOf(activity).homeVisible = visible;
        }
    }

    public static void setStateFlag(Activity activity, boolean visible) {
        setHomeVisible(activity, visible);
    }

    public static boolean isHomeVisible(Activity activity) {
        return activity != null && stateOf(activity).homeVisible;
    }

    public static void setPageTag(Activity activity, String tag) {
        if (activity != null) {
            stateOf(activity).pageTag = tag;
        }
    }

    public static void setEnterTime(Activity activity, String time) {
        setPageTag(activity, time);
    }

    public static void setStateValue(Activity activity, String value) {
        setPageTag(activity, value);
    }

    public static String getPageTag(Activity activity) {
        return activity == null ? null : stateOf(activity).pageTag;
    }

    /** Dark status bar icons on a light page (light true), light icons otherwise. */
    public static void setStatusBarLightMode(Activity activity, boolean light) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (light) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }

    /** Logs how the screen's light app loads (packaged or not) with the screen's state. */
    public static void report(Activity activity, boolean hybrid) {
        if (activity == null) {
            return;
        }
        State state = stateOf(activity);
        WebLogger.f("lightapp state: " + activity.getClass().getSimpleName() + " hybrid=" + hybrid
                + " home=" + state.homeVisible + " page=" + state.pageTag);
    }

    public static synchronized void release(Activity activity) {
        STATES.remove(activity);
    }
}
