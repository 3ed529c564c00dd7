package com.melvenix.android.ui.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.ui.itemView.BaseRecyclerItemHolder;
import com.melvenix.android.ui.itemView.ItemHolderFactory;
import com.melvenix.android.ui.model.ListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a list of ListItems, each through the holder that ItemHolderFactory makes for its view
 * type; clicks go to the listener with the row's index.
 */
public class RecyclerViewAdapter extends RecyclerView.Adapter<BaseRecyclerItemHolder> {

    private final Activity activity;
    private final BaseRecyclerItemHolder.ItemClickListener listener;
    private List<ListItem> items = new ArrayList<>();

    public RecyclerViewAdapter(Activity activity, BaseRecyclerItemHolder.ItemClickListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /** The list shown; the caller changes it in place and notifies. */
    public void setItems(List<ListItem> items) {
        this.items = items;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getViewType();
    }

    @NonNull
    @Override
    public BaseRecyclerItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return ItemHolderFactory.create(activity, parent, viewType, listener);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseRecyclerItemHolder holder, int position) {
        holder.bindData(items, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
