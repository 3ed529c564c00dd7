package com.galvonex.common.ui.floatwindow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

/**
 * A window shown over other apps (needs the overlay permission, see ActivityAccessChecker): a
 * layout placed by gravity and offset; touching outside may close it. Made by its Builder.
 */
public class CommonDialog {

    private final WindowManager windowManager;
    private final View view;
    private final WindowManager.LayoutParams params;
    private boolean showing;
    private final boolean canceledOnTouchOutside;

    private CommonDialog(Builder builder) {
        this(builder.context, builder.layoutId, builder.gravity, builder.xOffset, builder.yOffset, builder.canceledOnTouchOutside);
    }

    protected CommonDialog(Context context, int layoutId, int gravity, int x, int y, boolean canceledOnTouchOutside) {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        view = LayoutInflater.from(context).inflate(layoutId, null);
        params = new WindowManager.LayoutParams();
        params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        params.format = PixelFormat.TRANSLUCENT;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        params.gravity = gravity;
        params.x = x;
        params.y = y;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        this.canceledOnTouchOutside = canceledOnTouchOutside;
        if (canceledOnTouchOutside) {
            closeOnOutsideTouch();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void closeOnOutsideTouch() {
        view.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                dismiss();
                return true;
            }
            return false;
        });
    }

    public boolean isCanceledOnTouchOutside() {
        return canceledOnTouchOutside;
    }

    public View getView() {
        return view;
    }

    /** Moves the window to x, y (from its gravity's corner). */
    public void setPosition(int x, int y) {
        params.x = x;
        params.y = y;
        if (showing) {
            windowManager.updateViewLayout(view, params);
        }
    }

    public int getX() {
        return params.x;
    }

    public int getY() {
        return params.y;
    }

    public boolean isShowing() {
        return showing;
    }

    public void show() {
        if (!showing) {
            windowManager.addView(view, params);
            showing = true;
        }
    }

    public void dismiss() {
        if (showing) {
            windowManager.removeView(view);
            showing = false;
        }
    }

    /** Closes the window for good. */
    public void destroy() {
        dismiss();
    }

    public static class Builder {
        private final Context context;
        private final int layoutId;
        private int gravity = Gravity.CENTER;
        private int xOffset;
        private int yOffset;
        private boolean canceledOnTouchOutside;

        public Builder(Context context, int layoutId) {
            this.context = context;
            this.layoutId = layoutId;
        }

        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder setXOffset(int xOffset) {
            this.xOffset = xOffset;
            return this;
        }

        public Builder setYOffset(int yOffset) {
            this.yOffset = yOffset;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean cancel) {
            this.canceledOnTouchOutside = cancel;
            return this;
        }

        public CommonDialog build() {
            return new CommonDialog(this);
        }
    }
}
