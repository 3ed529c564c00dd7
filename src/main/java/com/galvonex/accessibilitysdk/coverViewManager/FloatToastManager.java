package com.galvonex.accessibilitysdk.coverViewManager;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

/**
 * A hint window floating over other apps (the guide over the system's settings screen): its size,
 * gravity and focusability are set before show; dismiss takes it away.
 */
public class FloatToastManager {

    private final WindowManager windowManager;
    private final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
    private View view;

    public FloatToastManager(Context context) {
        windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_TOAST;
        params.format = PixelFormat.TRANSLUCENT;
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
    }

    public void setFocusable(boolean focusable) {
        if (focusable) {
            params.flags &= ~WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        } else {
            params.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        }
    }

    public void setSize(int width, int height) {
        params.width = width;
        params.height = height;
    }

    public void setGravity(int gravity, int x, int y) {
        params.gravity = gravity;
        params.x = x;
        params.y = y;
    }

    public void show(View view) {
        dismiss();
        this.view = view;
        try {
            windowManager.addView(view, params);
        } catch (RuntimeException e) {
            // no right to draw over other apps: no hint
            this.view = null;
        }
    }

    public void dismiss() {
        if (view != null) {
            try {
                windowManager.removeView(view);
            } catch (RuntimeException ignored) {
                // already gone
            }
            view = null;
        }
    }
}
