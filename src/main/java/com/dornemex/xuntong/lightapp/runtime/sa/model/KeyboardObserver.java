package com.dornemex.xuntong.lightapp.runtime.sa.model;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Watches a screen's root view for the soft keyboard: the visible part of the window shrinks by
 * more than a seventh of the root's height when the keyboard shows. Each change is told to the
 * view's listener once (shown with the keyboard height, or hidden).
 */
public class KeyboardObserver {

    /** Told when the keyboard shows or hides. */
    public interface KeyboardListener {
        void onKeyboardShown(int keyboardHeight);

        void onKeyboardHidden();

        /** Told before shown / hidden on each change. */
        default void onKeyboardChanged() {
        }

        /** Told as the keyboard starts to show, before its height is known. */
        default void onKeyboardShowing() {
        }

        /** Told on each layout pass of the watched root, whether or not the keyboard changed. */
        default void onLayoutChanged() {
        }
    }

    /** The same listener, as the login screens name it. */
    public interface OnKeyboardChangeListener extends KeyboardListener {
    }

    private static final KeyboardObserver INSTANCE = new KeyboardObserver();

    private final Map<View, Watcher> watchers = new WeakHashMap<>();

    public static KeyboardObserver getInstance() {
        return INSTANCE;
    }

    public void register(View rootView, KeyboardListener listener) {
        register(rootView, listener, false);
    }

    /**
     * Watches rootView for listener (replacing an earlier listener of that view); reportNow also
     * tells the listener the keyboard's current state at once.
     */
    public void register(View rootView, KeyboardListener listener, boolean reportNow) {
        if (rootView == null || listener == null) {
            return;
        }
        unregister(rootView);
        Watcher watcher = new Watcher(rootView, listener);
        watchers.put(rootView, watcher);
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(watcher);
        if (reportNow) {
            watcher.check(true);
        }
    }

    public void registerListener(View rootView, KeyboardListener listener, boolean reportNow) {
        register(rootView, listener, reportNow);
    }

    public void observe(View rootView, KeyboardListener listener) {
        register(rootView, listener, false);
    }

    public void unregister(View rootView) {
        Watcher watcher = watchers.remove(rootView);
        if (watcher != null) {
            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(watcher);
        }
    }

    /** The keyboard height for a root of rootHeight with visibleBottom shown; 0 when hidden. */
    static int keyboardHeight(int rootHeight, int visibleBottom) {
        int covered = rootHeight - visibleBottom;
        return covered > rootHeight / 7 ? covered : 0;
    }

    private static class Watcher implements ViewTreeObserver.OnGlobalLayoutListener {
        private final View rootView;
        private final KeyboardListener listener;
        private int lastHeight;

        Watcher(View rootView, KeyboardListener listener) {
            this.rootView = rootView;
            this.listener = listener;
        }

        @Override
        public void onGlobalLayout() {
            listener.onLayoutChanged();
            check(false);
        }

        void check(boolean always) {
            Rect visible = new Rect();
            rootView.getWindowVisibleDisplayFrame(visible);
            int height = keyboardHeight(rootView.getRootView().getHeight(), visible.bottom);
            if (!always && height == lastHeight) {
                return;
            }
            boolean wasHidden = lastHeight == 0;
            lastHeight = height;
            listener.onKeyboardChanged();
            if (height > 0) {
                if (wasHidden) {
                    listener.onKeyboardShowing();
                }
                listener.onKeyboardShown(height);
            } else {
                listener.onKeyboardHidden();
            }
        }
    }
}
