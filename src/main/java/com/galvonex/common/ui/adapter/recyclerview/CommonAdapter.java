package com.galvonex.common.ui.adapter.recyclerview;

import android.content.Context;

import com.galvonex.common.ui.adapter.recyclerview.base.ItemViewDelegate;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;

import java.util.List;

/**
 * A MultiItemTypeAdapter with one kind of item: one layout, bound by convert.
 */
public abstract class CommonAdapter<T> extends MultiItemTypeAdapter<T> {

    protected int mLayoutId;

    public CommonAdapter(Context context, final int layoutId, List<T> datas) {
        super(context, datas);
        mLayoutId = layoutId;
        addItemViewDelegate(new ItemViewDelegate<T>() {
            @Override
            public int getItemLayoutId() {
                return mLayoutId;
            }

            @Override
            public boolean isForViewType(T item, int position) {
                return true;
            }

            @Override
            public void convert(ViewHolder holder, T t, int position) {
                CommonAdapter.this.bindItem(holder, t, position);
            }
        });
    }

    /**
     * Binds one item; by default hands it to convert (the other name subclasses use). bindItem is
     * the outer step: a subclass's bindItem that calls super gets its parent's convert first.
     */
    protected void bindItem(ViewHolder holder, T t, int position) {
        convert(holder, t, position);
    }

    protected void convert(ViewHolder holder, T t, int position) {
    }

    /**
     * A bind with payloads (notifyItemChanged with a payload), for adapters that route their
     * payload binds here; by default the item is bound fully.
     */
    public void onBindHolder(ViewHolder holder, int position, List<Object> payloads) {
        onBindViewHolder(holder, position);
    }
}
