package com.melvenix.android.ui.adapter;

import androidx.recyclerview.widget.RecyclerView;

/** A list whose items the user reorders by dragging (SimpleItemTouchHelperCallback tells it). */
public interface ItemDragCallback {

    /** The dragged item moved from one position to another. */
    void onItemMove(int fromPosition, int toPosition);

    /** An item was picked up for dragging. */
    default void onItemSelected(int position) {
    }

    /** An item was swiped away. */
    default void onItemDismiss(int position) {
    }

    /** The drag ended on this item's row. */
    default void onItemClear(RecyclerView.ViewHolder viewHolder) {
    }
}
