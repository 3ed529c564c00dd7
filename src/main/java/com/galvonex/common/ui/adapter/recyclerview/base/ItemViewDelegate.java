package com.galvonex.common.ui.adapter.recyclerview.base;

/**
 * One kind of item of a MultiItemTypeAdapter: its layout, which items it shows, and how it binds
 * one.
 */
public interface ItemViewDelegate<T> {
    int getItemLayoutId();

    boolean isForViewType(T item, int position);

    void convert(ViewHolder holder, T t, int position);
}
