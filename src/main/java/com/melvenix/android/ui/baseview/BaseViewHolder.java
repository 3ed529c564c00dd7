package com.melvenix.android.ui.baseview;

import android.view.View;

/** The views of one list row, looked up once from the row's view. */
public class BaseViewHolder {

    public final View itemView;

    public BaseViewHolder(View itemView) {
        this.itemView = itemView;
    }
}
