package com.melvenix.android.ui.baseview;

import android.view.View;

/** The views of one row of the older lists, looked up once from the row's view. */
public class HolderItemViews {

    public final View convertView;

    public HolderItemViews(View convertView) {
        this.convertView = convertView;
    }
}
