/*
 * Adapter for per-app permission switches in AppPersonAuthActivity. Tapping either the switch or
 * the row flips the bound item's status in place, then passes the item to the ItemClickListener,
 * which sends the change and refreshes. The adapter does not refresh by itself after a tap.
 * setData keeps the caller's list by reference, so items changed elsewhere show up on the next
 * bind.
 */
package com.galvonex.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.client.R;
import com.galvonex.request.AppPersonAuthListReq;
import com.galvonex.ui.adapter.viewholder.AppPersonalAuthViewHolder;

import java.util.ArrayList;
import java.util.List;

public class AppPersonalAuthAdapter<T extends AppPersonAuthListReq.AppPersonAuthItem> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<T> items = new ArrayList<>();
    private ItemClickListener<T> listener;


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        AppPersonalAuthViewHolder appHolder = (AppPersonalAuthViewHolder) holder;
        T item = items.get(position);
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flip happens before the listener runs, so the listener sees the new value: 1
                // becomes 0, and any other value, such as 0, becomes 1.
                item.setStatus(item.getStatus() == 1 ? 0 : 1);
                if (listener != null) {
                    listener.onItemClick(item);
                }
            }
        };
        // The same listener is set on the switch and the whole row, so a tap on either flips the
        // status once.
        appHolder.getListItem().getSingleHolder().setSwitchClickListener(clickListener);
        appHolder.itemView.setOnClickListener(clickListener);
        appHolder.getListItem().getSingleHolder().setMainTitle(item.getAppName());
        // Any nonzero status shows the switch as on; only 0 shows it off.
        appHolder.getListItem().getSingleHolder().setSwitchCheck(item.getStatus() != 0 ? true : false);

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.viewholder_app_personal_auth, parent, false);
        return new AppPersonalAuthViewHolder(view);
    }

    public void setData(List<T> items) {
        this.items = items;
    }

    public void setListener(ItemClickListener<T> listener) {
        this.listener = listener;
    }

    public interface ItemClickListener<T> {
        void onItemClick(T item);
    }

}
