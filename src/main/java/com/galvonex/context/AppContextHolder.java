package com.galvonex.context;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.Uri;

import com.galvonex.config.EnvConfig;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

/**
 * Process-wide access to the application, the activity on top and a few app-wide values, for
 * code that has no Context of its own. The application is taken from the running process the
 * first time it is asked for; {@link #init} may set it earlier.
 */
public final class AppContextHolder {

    /** Raw resource that, when the app ships it, replaces the system notification sound. */
    private static final String NOTIFY_SOUND_NAME = "notify_sound";

    @SuppressLint("StaticFieldLeak")
    private static volatile Application application;
    private static WeakReference<Activity> currentActivity = new WeakReference<>(null);

    private AppContextHolder() {
    }

    public static void init(Application app) {
        application = app;
    }

    /** The running application (the process's own one when known, else the one set). */
    public static Application getApplication() {
        Application current = currentApplication();
        if (current != null) {
            application = current;
        }
        return application;
    }

    public static Context getAppContext() {
        return getApplication();
    }

    public static Context getContext() {
        return getApplication();
    }

    public static Context get() {
        return getApplication();
    }

    /** Called as each activity comes to the front (ActivityLifecycleTracker). */
    public static void setCurrentActivity(Activity activity) {
        currentActivity = new WeakReference<>(activity);
        if (application == null && activity != null) {
            application = activity.getApplication();
        }
    }

    /** The activity last brought to the front, or null once it is gone. */
    public static Activity getCurrentActivity() {
        return currentActivity.get();
    }

    public static String getClientId() {
        return EnvConfig.getClientId();
    }

    /** Base address of the server (scheme, host and port), from EnvConfig. */
    public static String getHost() {
        return EnvConfig.getServerUrl();
    }

    /** True when the app ships its own notification sound. */
    public static boolean isEnabled() {
        Context context = getApplication();
        return context != null && soundResId(context) != 0;
    }

    /** The app's own notification sound; only meaningful when {@link #isEnabled()}. */
    public static Uri getSoundUri() {
        Context context = getApplication();
        return Uri.parse("android.resource://" + context.getPackageName() + "/" + soundResId(context));
    }

    private static int soundResId(Context context) {
        return context.getResources().getIdentifier(NOTIFY_SOUND_NAME, "raw", context.getPackageName());
    }

    private static Method currentApplicationMethod;

    private static Application currentApplication() {
        try {
            if (currentApplicationMethod == null) {
                currentApplicationMethod = Class.forName("android.app.ActivityThread").getMethod("currentApplication");
            }
            return (Application) currentApplicationMethod.invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
