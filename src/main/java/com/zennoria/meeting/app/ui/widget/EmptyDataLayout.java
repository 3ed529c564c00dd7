/*
 * Empty-state placeholder: a vertical LinearLayout that fills itself with the meeting empty
 * layout, centered horizontally.
 */
package com.zennoria.meeting.app.ui.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.zennoria.meeting.app.R;

public class EmptyDataLayout extends LinearLayout {
    public EmptyDataLayout(Context context) {
        super(context);
        init(context, null);
    }

    public EmptyDataLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public EmptyDataLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Available only from API 21, matching the four-argument LinearLayout constructor it calls.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public EmptyDataLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    /**
     * Every constructor ends here, so each instance inflates the layout exactly once.
     */
    private void init(Context context, AttributeSet attrs) {
        // Inflating with this as the root attaches the layout's views as children of this layout.
        View.inflate(context, R.layout.meeting_ly_empty, this);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setOrientation(VERTICAL);
    }
}
