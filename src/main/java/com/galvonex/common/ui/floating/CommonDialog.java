package com.galvonex.common.ui.floating;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;

import com.galvonex.common.widget.floating.FloatWindowConfig;

/**
 * A window over other apps (the meeting's small video window) placed by x, y from the top left
 * corner of the screen, so that a FloatWindow can move it. Made by its Builder.
 */
public class CommonDialog extends com.galvonex.common.ui.floatwindow.CommonDialog implements FloatWindowConfig {

    protected CommonDialog(Context context, int layoutId) {
        super(context, layoutId, Gravity.TOP | Gravity.START, 0, 0, false);
    }

    @Override
    public int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    @Override
    public int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static class Builder {
        private final Context context;
        private final int layoutId;

        public Builder(Context context, int layoutId) {
            this.context = context;
            this.layoutId = layoutId;
        }

        public CommonDialog build() {
            return new CommonDialog(context, layoutId);
        }
    }
}
