/*
 * A vertical, horizontally centred layout that inflates an icon, a mode label and a tip label and
 * fills them once from the ml_mode, ml_tip and ml_icon attributes. After construction only the
 * icon stays reachable, through getIconView. The texts can only be changed by finding those views
 * again.
 */
package com.zennoria.meeting.app.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zennoria.meeting.app.R2;

public class ModeLayout extends LinearLayout {
    private ImageView iconView;

    public ModeLayout(Context context) {
        super(context);
        init(context, null);
    }

    public ModeLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ModeLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public ModeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        inflate(context, R2.layout2.meeting_ly_mode, this);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setOrientation(VERTICAL);

        iconView = findViewById(R2.id.meeting_ly_mode_icon);

        // Without attrs, the icon and both labels keep what the inflated layout provides.
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R2.styleable.ModeLayout);

            String mode = typedArray.getString(R2.styleable.ModeLayout_ml_mode);
            TextView textMode = findViewById(R2.id.meeting_ly_mode_mode);
            // A missing attribute yields null, which TextView shows as empty text.
            textMode.setText(mode);

            String tip = typedArray.getString(R2.styleable.ModeLayout_ml_tip);
            TextView textTip = findViewById(R2.id.meeting_ly_mode_tip);
            textTip.setText(tip);

            Drawable drawable = typedArray.getDrawable(R2.styleable.ModeLayout_ml_icon);
            // A missing ml_icon gives a null drawable, which clears the icon.
            iconView.setImageDrawable(drawable);

            typedArray.recycle();
        }
    }

    public View getIconView(){
        return this.iconView;
    }

}
