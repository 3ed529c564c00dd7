/*
 * RelativeLayout that applies system window insets without the top one, so its content sits under
 * the status bar while the other edges are still padded.
 */
package com.galvonex.web.ui;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.annotation.RequiresApi;

public class SystemStatusRelativeLayout extends RelativeLayout {
    public SystemStatusRelativeLayout(Context context) {
        super(context);
    }

    public SystemStatusRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SystemStatusRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public SystemStatusRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected boolean fitSystemWindows(Rect insets) {
        // The caller's Rect is changed in place with only top zeroed; with no insets an all-zero
        // Rect is passed, so the layout is not padded at all.
        if (null != insets) {
            insets.top = 0;
            return super.fitSystemWindows(insets);
        }
        return super.fitSystemWindows(new Rect(0, 0, 0, 0));
    }
}
