package com.melvenix.android.ui.itemView;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.ui.model.ListItem;

import java.util.List;

/**
 * A row holder of RecyclerViewAdapter: finds its views once, when built, and binds the row at an
 * index of the adapter's list.
 */
public abstract class BaseRecyclerItemHolder extends RecyclerView.ViewHolder {

    /** Clicks on a row's views, with the row's index in the adapter's list. */
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    public BaseRecyclerItemHolder(View itemView) {
        super(itemView);
        findViews(itemView);
    }

    public abstract void findViews(View view);

    public abstract void bindData(List<ListItem> list, int index);
}
