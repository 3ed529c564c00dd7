package com.melvenix.android.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of items (dataList) with an optional header row on top (view type 0). Subclasses make and
 * fill the item rows; the adapters of different ages name those two steps differently
 * (onCreateItemViewHolder / createItemHolder / createItemViewHolder, onBindItem / bindItem /
 * bindData), so each name is a step here and a subclass overrides the one it knows.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    protected List<T> dataList = new ArrayList<>();
    private View headerView;
    private boolean dragging;

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
        notifyDataSetChanged();
    }

    public View getHeaderView() {
        return headerView;
    }

    private int headerCount() {
        return headerView != null ? 1 : 0;
    }

    /** Replaces the items. */
    public void setItems(List<T> items) {
        dataList.clear();
        if (items != null) {
            dataList.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void setData(List<T> items) {
        setItems(items);
    }

    public void setAppList(List<T> items) {
        setItems(items);
    }

    /** The items as shown (a drag changes their order here). */
    public List<T> getEntities() {
        return dataList;
    }

    /** True while the user drags an item (then a tap on it is no open). */
    public boolean isDragging() {
        return dragging;
    }

    void setDragging(boolean dragging) {
        this.dragging = dragging;
    }

    @Override
    public int getItemCount() {
        return dataList.size() + headerCount();
    }

    @Override
    public int getItemViewType(int position) {
        return headerView != null && position == 0 ? TYPE_HEADER : TYPE_ITEM;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (headerView != null && viewType == TYPE_HEADER) {
            if (headerView.getParent() instanceof ViewGroup) {
                ((ViewGroup) headerView.getParent()).removeView(headerView);
            }
            return new RecyclerView.ViewHolder(headerView) {
            };
        }
        return onCreateItemViewHolder(parent, viewType);
    }

    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public RecyclerView.ViewHolder createItemHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        throw new IllegalStateException(getClass().getSimpleName() + " makes no item rows");
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (headerView != null && position == 0) {
            return;
        }
        int dataPosition = position - headerCount();
        onBindItem(holder, dataPosition, dataList.get(dataPosition));
    }

    public void onBindItem(RecyclerView.ViewHolder holder, int position, T item) {
        bindItem(holder, position, item);
    }

    public void bindItem(RecyclerView.ViewHolder holder, int position, T item) {
        bindData(holder, position, item);
    }

    public void bindData(RecyclerView.ViewHolder holder, int position, T item) {
    }

    /** Bound when a footer row shows (the lists that end with one). */
    public void onBindFooter(RecyclerView.ViewHolder holder) {
    }
}
