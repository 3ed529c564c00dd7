/*
 * Supplies AbsGuideWindow with the rotate guide layout and a wrap-content window width; everything
 * else is inherited.
 */
package com.zennoria.meeting.app.ui.widget;

import android.content.Context;
import android.view.ViewGroup;

import com.zennoria.meeting.app.R2;

public class RotateGuideWindow extends AbsGuideWindow {

    public RotateGuideWindow(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R2.layout2.meeting_window_guide_rotate;
    }

    @Override
    protected int getWindowWidth(){
        // WRAP_CONTENT lets the window's width follow the inflated layout instead of being fixed.
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }
}
