package com.telnomex.home;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.data.entity.AppSortedEntity;
import com.melvenix.android.util.AppCacheUtil;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.PortalModel;

import java.util.ArrayList;
import java.util.List;

/**
 * All apps grouped by tag: one row a group, with the tag as title and the group's apps in a grid
 * of four. Tapping an app opens it.
 */
public class NewMoreServiceAdapter extends RecyclerView.Adapter<NewMoreServiceAdapter.SectionHolder> {
    private static final int COLUMNS = 4;

    private final Context context;
    private List<AppSortedEntity> sections = new ArrayList<>();

    public NewMoreServiceAdapter(Context context) {
        this.context = context;
    }

    /** The list is kept, not copied: later changes to it show on the next notify. */
    public void setData(List<AppSortedEntity> list) {
        sections = list == null ? new ArrayList<AppSortedEntity>() : list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return sections.size();
    }

    @NonNull
    @Override
    public SectionHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LinearLayout sectionView = new LinearLayout(context);
        sectionView.setOrientation(LinearLayout.VERTICAL);
        sectionView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        View title = LayoutInflater.from(context).inflate(R.layout.fragment_more_title_item, sectionView, false);
        sectionView.addView(title);
        RecyclerView grid = new RecyclerView(context);
        grid.setLayoutManager(new GridLayoutManager(context, COLUMNS));
        grid.setNestedScrollingEnabled(false);
        sectionView.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new SectionHolder(sectionView, title, grid);
    }

    @Override
    public void onBindViewHolder(@NonNull SectionHolder holder, int position) {
        AppSortedEntity section = sections.get(position);
        holder.titleView.setText(section.sectionTitle != null ? section.sectionTitle : section.mTag);
        holder.operationView.setVisibility(View.GONE);
        holder.apps.setApps(section.appList);
    }

    static class SectionHolder extends RecyclerView.ViewHolder {
        final TextView titleView;
        final TextView operationView;
        final AppGridAdapter apps;

        SectionHolder(View itemView, View title, RecyclerView grid) {
            super(itemView);
            titleView = title.findViewById(R.id.type_tv);
            operationView = title.findViewById(R.id.operation_tv);
            apps = new AppGridAdapter(itemView.getContext());
            grid.setAdapter(apps);
        }
    }

    static class AppGridAdapter extends RecyclerView.Adapter<AppGridAdapter.AppHolder> {
        private final Context context;
        private List<PortalModel> apps = new ArrayList<>();

        AppGridAdapter(Context context) {
            this.context = context;
        }

        void setApps(List<PortalModel> list) {
            apps = list == null ? new ArrayList<PortalModel>() : list;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return apps.size();
        }

        @NonNull
        @Override
        public AppHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new AppHolder(LayoutInflater.from(context).inflate(R.layout.more_service_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull AppHolder holder, int position) {
            final PortalModel app = apps.get(position);
            holder.nameView.setText(app.getAppName());
            ImageLoader.displayAppIcon(context, app.getAppLogo(), holder.logoView, R.drawable.app_img_app_normal);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context instanceof Activity) {
                        AppCacheUtil.openPortalAppDefault((Activity) context, app);
                    }
                }
            });
        }

        static class AppHolder extends RecyclerView.ViewHolder {
            final ImageView logoView;
            final TextView nameView;

            AppHolder(View itemView) {
                super(itemView);
                logoView = itemView.findViewById(R.id.app_logo);
                nameView = itemView.findViewById(R.id.app_name);
            }
        }
    }
}
