package com.galvonex.accessibilitysdk.accessibility;

import android.content.Context;
import android.view.accessibility.AccessibilityManager;

/**
 * Watches the phone's accessibility switch while the guide is over the system settings: when it
 * is turned on, the action runs once and the watching stops.
 */
public class AccessibilityStateWatcher implements AccessibilityManager.AccessibilityStateChangeListener {

    private final Runnable onOpened;
    private AccessibilityManager manager;

    public AccessibilityStateWatcher(Runnable onOpened) {
        this.onOpened = onOpened;
    }

    /** Starts (or goes on) watching; a second call keeps the one registration. */
    public void startWatching(Context context) {
        AccessibilityManager am = (AccessibilityManager) context.getApplicationContext()
                .getSystemService(Context.ACCESSIBILITY_SERVICE);
        if (am == null || am == manager) {
            return;
        }
        stopWatching();
        manager = am;
        manager.addAccessibilityStateChangeListener(this);
    }

    private void stopWatching() {
        if (manager != null) {
            manager.removeAccessibilityStateChangeListener(this);
            manager = null;
        }
    }

    @Override
    public void onAccessibilityStateChanged(boolean enabled) {
        if (enabled) {
            stopWatching();
            onOpened.run();
        }
    }
}
