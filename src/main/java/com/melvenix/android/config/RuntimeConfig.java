package com.melvenix.android.config;

import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.User;
import com.melvenix.android.util.NetworkUtils;

/**
 * What the older screens ask about the running app: the signed-in user, the user's network and
 * whether the device is online now.
 */
public final class RuntimeConfig {

    private RuntimeConfig() {
    }

    public static User getUser() {
        return UserPrefs.getUser();
    }

    /** The id of the network (team) the user works in. */
    public static String getNetwork() {
        return UserPrefs.getNetworkId();
    }

    public static boolean isNetworkAvailable() {
        return NetworkUtils.isNetConnect(MelvenixApplication.getContext());
    }

    private static final Count COUNT = new Count();

    /** The unread counts the older screens keep while the app runs. */
    public static Count getCount() {
        return COUNT;
    }

    /** Unread counts of the older screens (the to-dos not yet seen). */
    public static final class Count {
        private volatile int todoUnread;

        public int getTodo_unread() {
            return todoUnread;
        }

        public void setTodo_unread(int count) {
            todoUnread = count;
        }
    }
}
