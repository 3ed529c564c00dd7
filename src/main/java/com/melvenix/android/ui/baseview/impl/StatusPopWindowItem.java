package com.melvenix.android.ui.baseview.impl;

import android.graphics.drawable.Drawable;

/** One action of a status pop-up list: its title and icon (a title "header" marks the user row). */
public class StatusPopWindowItem {

    public CharSequence mTitle;
    public Drawable mDrawable;
}
