package com.galvonex.cast.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.galvonex.cast.CastManager;

/**
 * The cast button of file preview: an icon that shows itself selected while the screen is being
 * cast.
 */
public class CastIconView extends AppCompatImageView {

    public CastIconView(Context context) {
        super(context);
    }

    public CastIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setSelected(CastManager.getInstance().isCasting());
    }
}
