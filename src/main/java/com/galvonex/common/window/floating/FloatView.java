package com.galvonex.common.window.floating;

import android.content.Context;
import android.view.Gravity;

import com.galvonex.common.ui.floatwindow.CommonDialog;

/**
 * A small window over other apps (e.g. the meeting ball) placed by x, y from the top left corner
 * of the screen; moved by its FloatViewPresenter.
 */
public class FloatView extends CommonDialog {

    private FloatView(Context context, int layoutId) {
        super(context, layoutId, Gravity.TOP | Gravity.START, 0, 0, false);
    }

    public static class Builder {
        private final Context context;
        private final int layoutId;

        public Builder(Context context, int layoutId) {
            this.context = context;
            this.layoutId = layoutId;
        }

        public FloatView build() {
            return new FloatView(context, layoutId);
        }
    }
}
