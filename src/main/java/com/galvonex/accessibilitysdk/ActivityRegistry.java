package com.galvonex.accessibilitysdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.galvonex.accessibilitysdk.coverView.SystemDialogListener;
import com.galvonex.accessibilitysdk.listener.ResultListener;
import com.galvonex.context.AppContextHolder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The permission guide screens that are open, by name: their result listeners, and their system
 * dialog listeners, which hear each ACTION_CLOSE_SYSTEM_DIALOGS broadcast (received while any is
 * registered).
 */
public final class ActivityRegistry {

    private static final ActivityRegistry INSTANCE = new ActivityRegistry();

    private final Map<String, ResultListener> resultListeners = new LinkedHashMap<>();
    private final Map<String, SystemDialogListener> dialogListeners = new LinkedHashMap<>();
    private BroadcastReceiver receiver;

    public static ActivityRegistry getInstance() {
        return INSTANCE;
    }

    public synchronized void addResultListener(String activityName, ResultListener listener) {
        resultListeners.put(activityName, listener);
    }

    public synchronized ResultListener getResultListener(String activityName) {
        return resultListeners.get(activityName);
    }

    public synchronized void addSystemDialogListener(String activityName, SystemDialogListener listener) {
        dialogListeners.put(activityName, listener);
        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    for (SystemDialogListener l : listeners()) {
                        l.onSystemDialogReceived(context, intent);
                    }
                }
            };
            AppContextHolder.getAppContext().registerReceiver(receiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        }
    }

    private synchronized ArrayList<SystemDialogListener> listeners() {
        return new ArrayList<>(dialogListeners.values());
    }

    /** The screen is done: its listeners go (and the broadcast is no longer received when none is left). */
    public synchronized void unregisterActivity(String activityName) {
        resultListeners.remove(activityName);
        dialogListeners.remove(activityName);
        if (dialogListeners.isEmpty() && receiver != null) {
            AppContextHolder.getAppContext().unregisterReceiver(receiver);
            receiver = null;
        }
    }

    public void unregisterActivityByName(String activityName) {
        unregisterActivity(activityName);
    }
}
