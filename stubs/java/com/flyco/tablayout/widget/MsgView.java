// Stand-in for FlycoTabLayout (com.flyco.tablayout), which no registry serves at a usable
// version: the members the app calls.
package com.flyco.tablayout.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/** The red badge of a tab: a count, or a dot when empty. */
public class MsgView extends TextView {

    public MsgView(Context context) {
        this(context, null);
    }

    public MsgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(Color.WHITE);
        setTextSize(10);
        setGravity(Gravity.CENTER);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.rgb(0xF1, 0x4C, 0x4C));
        background.setCornerRadius(100);
        setBackground(background);
    }
}
