/*
 * Full-width guide popup showing the file guide layout; dimming on show and restoring on dismiss
 * come from AbsGuideWindow.
 */
package com.zennoria.meeting.app.ui.widget;

import android.content.Context;
import android.view.ViewGroup;

import com.zennoria.meeting.app.R;

public class FileGuideWindow extends AbsGuideWindow {
    public FileGuideWindow(Context context) {
        super(context);
    }

    @Override
    protected int getWindowWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.meeting_window_guide_file;
    }
}
