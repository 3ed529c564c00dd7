package com.galvonex.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.domain.CommonAppBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The apps of a group, one row each with the app's name. The list starts empty.
 */
public class GroupAppAdapter extends RecyclerView.Adapter<GroupAppAdapter.AppHolder> {

    private final Context context;
    private final List<CommonAppBean> apps = new ArrayList<>();

    public GroupAppAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public AppHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView name = new TextView(context);
        name.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        name.setPadding(padding, padding, padding, padding);
        return new AppHolder(name);
    }

    @Override
    public void onBindViewHolder(@NonNull AppHolder holder, int position) {
        holder.name.setText(apps.get(position).appName);
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    static class AppHolder extends RecyclerView.ViewHolder {
        final TextView name;

        AppHolder(TextView itemView) {
            super(itemView);
            name = itemView;
        }
    }
}
