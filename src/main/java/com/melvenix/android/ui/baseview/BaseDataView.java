package com.melvenix.android.ui.baseview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Binds one item of type T into a row of the older lists. The row's views are looked up once
 * (initViewHolder) into viewHolder.itemViews; a row given as null is inflated from the layout.
 */
public abstract class BaseDataView<T, H extends HolderItemViews> {

    /** The looked-up views of the row. */
    public static class ViewHolder<H> {
        public H itemViews;
    }

    protected Context ctx;
    protected View convertView;
    protected final ViewHolder<H> viewHolder = new ViewHolder<H>();

    public BaseDataView(Context ctx, View convertView, int currentLayoutId) {
        this.ctx = ctx;
        this.convertView = convertView != null ? convertView
                : LayoutInflater.from(ctx).inflate(currentLayoutId, null);
        initViewHolder(this.convertView);
    }

    public abstract void initViewHolder(View convertView);

    /** Fills the row with the item and returns the row. */
    public abstract View getDataView(T data);
}
