/*
 * Adapter for the authorization type list in AppPermissionSettingActivity. Each row shows an
 * AuthType's name, an optional description and a divider, and forwards taps to the
 * ItemClickListener. setData only swaps the list reference, so the caller must notify the adapter
 * afterwards, as the activity does.
 */
package com.galvonex.ui.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.client.R;
import com.galvonex.request.AppAuthTypeListRequest;
import com.galvonex.ui.adapter.viewholder.AppPermissionSettingViewHolder;

import java.util.ArrayList;
import java.util.List;

public class AppPermissionSettingAdapter<T extends AppAuthTypeListRequest.AuthType> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<T> items = new ArrayList<>();
    private Activity activity;
    private ItemClickListener<T> listener;

    public AppPermissionSettingAdapter(Activity activity) {
        this.activity = activity;

    }

    public void setListener(ItemClickListener<T> listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        AppPermissionSettingViewHolder appHolder = (AppPermissionSettingViewHolder) holder;
        T item = items.get(position);
        // The listener is read at click time, so a listener set after binding still receives taps;
        // with none set, taps are ignored.
        appHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(item);
                }
            }
        });

        appHolder.getListItem().getSingleHolder().setMainTitle(item.getName());
        // The divider is hidden only on the last row: with 3 items, positions 0 and 1 show it and
        // position 2 hides it. Both branches set visibility because recycled holders keep the
        // previous row's state.
        if (position == getItemCount() - 1) {
            appHolder.getDivider().setVisibility(View.GONE);
        } else {
            appHolder.getDivider().setVisibility(View.VISIBLE);
        }
        // TextUtils.isEmpty treats null and zero-length descriptions alike and hides the text view
        // instead of showing a blank line.
        if (TextUtils.isEmpty(item.getDesc())) {
            appHolder.getDescText().setVisibility(View.GONE);
        } else {
            appHolder.getDescText().setVisibility(View.VISIBLE);
            appHolder.getDescText().setText(item.getDesc());
        }


    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.viewholder_app_permission_setting, parent, false);
        return new AppPermissionSettingViewHolder(view);
    }

    public void setData(List<T> items) {
        this.items = items;
    }

    public interface ItemClickListener<T> {
        void onItemClick(T item);
    }
}
