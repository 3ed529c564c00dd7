package com.melvenix.android.ui.baseview.impl;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

/**
 * One entry of a popup menu: its title (and the title's string resource, by which callers tell
 * entries apart), an optional icon and an optional red dot.
 */
public class PopupMenuItem {

    public CharSequence mTitle;
    public Drawable mDrawable;
    public boolean showRedDot;
    public int titleRes;
    public int titleResId;
    public int stringResId;
    public int textRes;

    public PopupMenuItem(Context context, int titleRes) {
        this(context, titleRes, 0);
    }

    public PopupMenuItem(Context context, int titleRes, int iconRes) {
        this.mTitle = context.getText(titleRes);
        this.mDrawable = iconRes == 0 ? null : ContextCompat.getDrawable(context, iconRes);
        this.titleRes = titleRes;
        this.titleResId = titleRes;
        this.stringResId = titleRes;
        this.textRes = titleRes;
    }
}
