/*
 * Contract for a meeting control that exposes its clickable view and lets callers set its
 * selected, activated, disabled and image state.
 */
package com.zennoria.meeting.app.ui.widget;

import android.view.View;

public interface MeetingFunctionView {

    View getClickView();

    void setFunctionSelected(boolean selected);

    void setFunctionActivated(boolean activated);

    void setFunctionDisable();

    void setImageResource(int drawableResId);

}
