package com.galvonex.checkin.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** One map engine to choose in the check-in settings: its icon over its name; the chosen one is marked. */
public class MapSelectCellContainer extends LinearLayout {

    private static final int COLOR_SELECTED = Color.parseColor("#FF3CBAFF");
    private static final int COLOR_NORMAL = Color.parseColor("#FF727B70");

    private final ImageView icon;
    private final TextView text;

    public MapSelectCellContainer(Context context) {
        this(context, null);
    }

    public MapSelectCellContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        icon = new ImageView(context);
        text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        addView(icon);
        addView(text);
        setSelect(false);
    }

    public void setTextAndIcon(int textRes, int iconRes) {
        text.setText(textRes);
        icon.setImageResource(iconRes);
    }

    public void setSelect(boolean select) {
        setSelected(select);
        text.setTextColor(select ? COLOR_SELECTED : COLOR_NORMAL);
    }
}
