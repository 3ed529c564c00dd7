/*
 * RecyclerView adapter whose rows are ItemWrapper entries, each carrying its own view type and
 * data. The view type chooses the holder through ViewHolderFactory.create. Binding hands the
 * wrapper's data and position to BaseCommonViewHolder.bindItem. setData copies the given entries
 * into the adapter's own list and does not notify.
 */
package com.galvonex.ui.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.ui.adapter.model.ItemWrapper;
import com.galvonex.ui.adapter.viewholder.BaseCommonViewHolder;
import com.galvonex.ui.adapter.viewholder.ViewHolderFactory;

import java.util.ArrayList;
import java.util.List;

public class CommonAdapter extends RecyclerView.Adapter {
    private List<ItemWrapper> items = new ArrayList<>();

    @Override
    public int getItemViewType(int position) {
        // Each row's type comes straight from its wrapper, and onCreateViewHolder passes that same
        // value to the factory.
        return items.get(position).viewType;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createCommonViewHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setData(List<ItemWrapper> data) {
        // Clearing first means a null argument leaves the adapter empty instead of keeping the old
        // items.
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((BaseCommonViewHolder) holder, position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
        bindViewHolderWithPayloads((BaseCommonViewHolder) holder, position, payloads);
    }

    public BaseCommonViewHolder createCommonViewHolder(@NonNull ViewGroup parent, int viewType) {
        return ViewHolderFactory.create(viewType);
    }


    public void bindViewHolder(BaseCommonViewHolder holder, int position) {
        holder.bindItem(items.get(position).data, position);
    }

    public void bindViewHolderWithPayloads(BaseCommonViewHolder holder, int position, List<Object> payloads) {
        // RecyclerView's default payload variant calls the two-argument onBindViewHolder, so
        // payloads are ignored and a full bindItem runs.
        super.onBindViewHolder(holder, position, payloads);
    }
}
