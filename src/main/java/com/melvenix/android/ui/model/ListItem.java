package com.melvenix.android.ui.model;

/**
 * One row of a RecyclerViewAdapter list. The view type picks the row's holder in
 * ItemHolderFactory (0 file row, 1 image cell, 2 shared file row, 3 shared image cell, 4 and 5
 * check-in rows, 6 folder row, 11 live reservation).
 */
public abstract class ListItem {

    private final int viewType;

    protected ListItem(int viewType) {
        this.viewType = viewType;
    }

    public int getViewType() {
        return viewType;
    }
}
