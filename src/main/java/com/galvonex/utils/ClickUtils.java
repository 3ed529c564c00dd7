package com.galvonex.utils;

import android.os.SystemClock;
import android.view.View;

/**
 * Click handling that ignores repeated taps: a view's listener runs at most once per
 * {@link #MIN_INTERVAL_MS}, so a double tap does not start an action twice. The method and
 * listener names are the callers' own; they all do this.
 */
public final class ClickUtils {

    /** Taps closer together than this on one view count as one. */
    public static final long MIN_INTERVAL_MS = 500;

    private ClickUtils() {
    }

    public interface ClickListener {
        void onClick();
    }

    /** The same listener under the name some callers use (one overload, so lambdas resolve). */
    public interface OnClickListener extends ClickListener {
    }

    public interface OnClickCallback {
        void onClick();
    }

    private static void bind(View view, final Runnable action) {
        if (view == null) {
            return;
        }
        view.setOnClickListener(new View.OnClickListener() {
            private long lastClick;

            @Override
            public void onClick(View v) {
                long now = SystemClock.elapsedRealtime();
                if (lastClick != 0 && now - lastClick < MIN_INTERVAL_MS) {
                    return;
                }
                lastClick = now;
                action.run();
            }
        });
    }

    public static void setClickListener(View view, ClickListener listener) {
        bind(view, listener::onClick);
    }

    public static void setOnClickListener(View view, ClickListener listener) {
        setClickListener(view, listener);
    }

    public static void bindClick(View view, ClickListener listener) {
        setClickListener(view, listener);
    }

    public static void click(View view, ClickListener listener) {
        setClickListener(view, listener);
    }

    public static void onDebouncingClick(View view, ClickListener listener) {
        setClickListener(view, listener);
    }

    public static void setShakeClickListener(View view, ClickListener listener) {
        setClickListener(view, listener);
    }

    public static void setOnClick(View view, ClickListener listener) {
        setClickListener(view, listener);
    }

    /** The view of the screen with that id. */
    public static void setOnClick(android.app.Activity activity, int id, ClickListener listener) {
        bind(activity.findViewById(id), listener::onClick);
    }

    /** The child of root with that id. */
    public static void setOnClick(View root, int id, OnClickCallback callback) {
        bind(root.findViewById(id), callback::onClick);
    }

    public static void bindClick(View root, int id, ClickListener listener) {
        bindClickById(root, id, listener);
    }

    public static void setClickListener(View root, int id, ClickListener listener) {
        bindClickById(root, id, listener);
    }

    public static void bindClickById(View root, int id, ClickListener listener) {
        setClickListener(root.findViewById(id), listener);
    }
}
