package com.galvonex.common.ui.floatwindow;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Makes a {@link CommonDialog} draggable: after init() a drag on its view moves the window and
 * the listener hears the drag start, each new position and the drag end. Where canFade() says so,
 * the window fades to half opacity a while after the last touch; a touch restores it (and the
 * listener's onRestore runs on every touch). A touch outside still closes a dialog built to close
 * so. release() stops all of it.
 */
public class FloatingWindow {

    /** How long after the last touch a fading window fades. */
    private static final long FADE_DELAY_MS = 3000;
    private static final float FADED_ALPHA = 0.5f;

    public interface Listener {
        void onDragStart();

        void onDragEnd();

        void onPositionChanged(int x, int y);

        void onRestore();
    }

    private final CommonDialog dialog;
    private Listener listener;
    private final Runnable fade = new Runnable() {
        @Override
        public void run() {
            View view = dialog.getView();
            if (view != null) {
                view.animate().alpha(FADED_ALPHA).start();
            }
        }
    };

    public FloatingWindow(CommonDialog dialog) {
        this.dialog = dialog;
    }

    public CommonDialog getDialog() {
        return dialog;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** Whether the window fades when left alone. */
    protected boolean canFade() {
        return true;
    }

    @SuppressLint("ClickableViewAccessibility")
    public void init() {
        final View view = dialog.getView();
        if (view == null) {
            return;
        }
        final int touchSlop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
        view.setOnTouchListener(new View.OnTouchListener() {
            private float downX;
            private float downY;
            private int startX;
            private int startY;
            private boolean dragging;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_OUTSIDE:
                        if (dialog.isCanceledOnTouchOutside()) {
                            dialog.dismiss();
                            return true;
                        }
                        return false;
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getRawX();
                        downY = event.getRawY();
                        startX = dialog.getX();
                        startY = dialog.getY();
                        dragging = false;
                        restore();
                        return false;
                    case MotionEvent.ACTION_MOVE:
                        float dx = event.getRawX() - downX;
                        float dy = event.getRawY() - downY;
                        if (!dragging && Math.hypot(dx, dy) > touchSlop) {
                            dragging = true;
                            if (listener != null) {
                                listener.onDragStart();
                            }
                        }
                        if (dragging) {
                            int x = startX + (int) dx;
                            int y = startY + (int) dy;
                            dialog.setPosition(x, y);
                            if (listener != null) {
                                listener.onPositionChanged(x, y);
                            }
                        }
                        return dragging;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        scheduleFade();
                        if (dragging) {
                            dragging = false;
                            if (listener != null) {
                                listener.onDragEnd();
                            }
                            return true;
                        }
                        return false;
                    default:
                        return dragging;
                }
            }
        });
        scheduleFade();
    }

    private void restore() {
        View view = dialog.getView();
        view.removeCallbacks(fade);
        if (canFade()) {
            view.animate().cancel();
            view.setAlpha(1f);
        }
        if (listener != null) {
            listener.onRestore();
        }
    }

    private void scheduleFade() {
        View view = dialog.getView();
        view.removeCallbacks(fade);
        if (canFade()) {
            view.postDelayed(fade, FADE_DELAY_MS);
        }
    }

    public void release() {
        View view = dialog.getView();
        if (view != null) {
            view.removeCallbacks(fade);
            view.animate().cancel();
            view.setOnTouchListener(null);
        }
        listener = null;
    }
}
