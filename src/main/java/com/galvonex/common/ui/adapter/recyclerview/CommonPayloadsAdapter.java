package com.galvonex.common.ui.adapter.recyclerview;

import android.content.Context;

import androidx.annotation.NonNull;

import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;

import java.util.List;

/**
 * A CommonAdapter that also binds partial updates: notifyItemChanged with a payload reaches
 * convertPayloads (by default bindItem with the payloads, by default a full bind) instead of a full bind.
 */
public abstract class CommonPayloadsAdapter<T> extends CommonAdapter<T> {

    public CommonPayloadsAdapter(Context context, int layoutId, List<T> datas) {
        super(context, layoutId, datas);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            convertPayloads(holder, mDatas.get(position), position, payloads);
        }
    }

    protected void convertPayloads(ViewHolder holder, T item, int position, @NonNull List<Object> payloads) {
        bindItem(holder, item, position, payloads);
    }

    protected void bindItem(ViewHolder holder, T item, int position, List<Object> payloads) {
        bindItem(holder, item, position);
    }
}
