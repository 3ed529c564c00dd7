package com.galvonex.web.miniapp;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The mini apps that run in their own task (document) now, by app id, so opening one again
 * brings its task to the front instead of starting another.
 */
public class MiniAppTaskStack {

    /** Holder of the single stack (reached as MiniAppTaskStack.Companion.getInstance()). */
    public static final class Companion {
        private static final MiniAppTaskStack INSTANCE = new MiniAppTaskStack();

        private Companion() {
        }

        public static MiniAppTaskStack getInstance() {
            return INSTANCE;
        }
    }

    private final Map<String, WeakReference<Activity>> tasks = new ConcurrentHashMap<>();

    /** Records the activity that shows the app in its task. */
    public void add(String appId, Activity activity) {
        if (appId != null && activity != null) {
            tasks.put(appId, new WeakReference<>(activity));
        }
    }

    public void remove(String appId) {
        if (appId != null) {
            tasks.remove(appId);
        }
    }

    /** Moves the app's running task to the front; false when the app has no running task. */
    public boolean bringToFront(Context context, String appId) {
        WeakReference<Activity> ref = appId == null ? null : tasks.get(appId);
        Activity activity = ref == null ? null : ref.get();
        if (activity == null || activity.isFinishing()) {
            remove(appId);
            return false;
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        int taskId = activity.getTaskId();
        List<ActivityManager.AppTask> appTasks = manager.getAppTasks();
        for (ActivityManager.AppTask task : appTasks) {
            if (task.getTaskInfo() != null && task.getTaskInfo().taskId == taskId) {
                task.moveToFront();
                return true;
            }
        }
        remove(appId);
        return false;
    }
}
