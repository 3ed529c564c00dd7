package com.melvenix.android.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A small tip bubble shown under a view (e.g. "tap here to switch team" under the avatar), of the
 * kind asked for (the title only). A tap on it or outside closes it.
 */
public class V10TipsPopWindow extends PopupWindow {

    public enum ShowType {
        SHOW_TITLE_ONLY
    }

    private final TextView titleView;
    private int offset;

    public V10TipsPopWindow(Context context, ShowType type) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        int pad = Math.round(10 * density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.parseColor("#E6222222"));
        bg.setCornerRadius(6 * density);
        layout.setBackground(bg);
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        layout.addView(titleView);
        layout.setOnClickListener(v -> dismiss());
        setContentView(layout);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        setFocusable(false);
        setBackgroundDrawable(null);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /** Moves the bubble this many pixels to the right of where it is asked to show. */
    public void setOffset(int offset) {
        this.offset = offset;
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        super.showAsDropDown(anchor, xoff + offset, yoff, Gravity.START);
    }
}
