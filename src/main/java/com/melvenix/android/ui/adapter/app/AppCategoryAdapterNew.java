/*
 * Builds the vertical category list of the app center. Each row is either a boutique category or a
 * normal category, and each holds its own horizontal list of apps. getItemViewType maps every
 * AppCategoryWrapper to type 2 or 3, with 0 for the header that BaseRecyclerAdapter manages.
 * onCreateItemViewHolder inflates the matching row layout. onBindItem then builds a new nested
 * adapter and layout manager for that row. Taps in the nested lists and on the "more" buttons go
 * to categoryListener for boutique rows and to normalListener for normal rows. Both fields are
 * read at tap time, so they can be set after binding.
 */
package com.melvenix.android.ui.adapter.app;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.team.TeamSettings;
import com.melvenix.android.ui.adapter.BaseRecyclerAdapter;
import com.melvenix.android.ui.entity.app.AppCategoryWrapper;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.PortalModel;
import com.galvonex.ui.viewHolder.app.AppBoutiqueViewHolder;
import com.galvonex.ui.viewHolder.app.AppCategoryNormalViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义分类
 */
public class AppCategoryAdapterNew extends BaseRecyclerAdapter<AppCategoryWrapper> {
    /**
     * Used as switch case labels, so they must stay compile-time constants. They must also differ
     * from 0, which getItemViewType returns for the header.
     */
    private final int boutiqueViewType = 2;
    private final int normalViewType = 3;
    /**
     * Receives boutique-row events, including the nested add/open button taps.
     */
    private CategoryListener categoryListener;
    /**
     * Receives normal-row events, which have only the "more" button and item taps.
     */
    private NormalCategoryListener normalListener;

    public interface CategoryListener {
        void onMoreClick(AppCategoryWrapper categoryWrapper);

        void onAppClick(int position, PortalModel appModel);

        void onAppOpen(int position, PortalModel appModel);

        void onAppAction(int position, PortalModel appModel);
    }

    public interface NormalCategoryListener {
        void onMoreClick(AppCategoryWrapper categoryWrapper);

        void onAppClick(int position, PortalModel appModel);
    }

    /**
     * A fresh layout manager and adapter are installed on every bind, so a recycled row drops its
     * previous nested list and scroll position.
     */
    @Override
    public void onBindItem(RecyclerView.ViewHolder holder, int fatPosition, final AppCategoryWrapper wrapper) {
        switch (holder.getItemViewType()) {
            case boutiqueViewType:
                final AppBoutiqueViewHolder boutiqueHolder = (AppBoutiqueViewHolder) holder;
                boutiqueHolder.tagName.setText(wrapper.getAppCategoryEntity().getTagName());

                LinearLayoutManager manager = new LinearLayoutManager(MelvenixApplication.getContext(), RecyclerView.HORIZONTAL, false);
                boutiqueHolder.appList.setLayoutManager(manager);
                AppBoutiqueItemAdapter adapter = new AppBoutiqueItemAdapter();
                // Only app managers see the add/open buttons in boutique rows.
                adapter.setActionVisible(TeamSettings.isAppManager());
                adapter.setData(wrapper.getAppCategoryEntity().getAppList());
                boutiqueHolder.appList.setAdapter(adapter);
                // The nested add tap goes to onAppOpen and the nested open tap to onAppAction.
                // Setting the listener after setAdapter is fine because the nested adapter reads
                // it only when a tap happens.
                adapter.setListener(new AppBoutiqueItemAdapter.BoutiqueItemListener() {
                    @Override
                    public void onItemClick(int position, PortalModel appModel) {
                        if (AppCategoryAdapterNew.this.categoryListener != null) {
                            AppCategoryAdapterNew.this.categoryListener.onAppClick(position, appModel);
                        }
                    }

                    @Override
                    public void onAddClick(int position, PortalModel appModel) {
                        if (AppCategoryAdapterNew.this.categoryListener != null) {
                            AppCategoryAdapterNew.this.categoryListener.onAppOpen(position, appModel);
                        }
                    }

                    @Override
                    public void onOpenClick(int position, PortalModel appModel) {
                        if (AppCategoryAdapterNew.this.categoryListener != null) {
                            AppCategoryAdapterNew.this.categoryListener.onAppAction(position, appModel);
                        }
                    }
                });
                // Passes the whole wrapper so the handler can open the full category.
                boutiqueHolder.moreButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (categoryListener != null) {
                            categoryListener.onMoreClick(wrapper);
                        }
                    }
                });
                break;
            case normalViewType:
                AppCategoryNormalViewHolder normalHolder = (AppCategoryNormalViewHolder) holder;
                normalHolder.tagName.setText(wrapper.getAppCategoryEntity().getTagName());

                LinearLayoutManager normalManager = new LinearLayoutManager(MelvenixApplication.getContext(), RecyclerView.HORIZONTAL, false);
                normalHolder.appList.setLayoutManager(normalManager);
                AppCategoryNormalItemAdapter normalAdapter = new AppCategoryNormalItemAdapter();
                // Normal rows show at most 10 apps, copied into a new list. For example, a
                // category with 14 apps shows its first 10. A null app list gives an empty row.
                List<PortalModel> models = new ArrayList<>();
                if (wrapper.getAppCategoryEntity().getAppList() != null) {
                    models.addAll(wrapper.getAppCategoryEntity().getAppList().size() > 10 ?
                            wrapper.getAppCategoryEntity().getAppList().subList(0, 10) : wrapper.getAppCategoryEntity().getAppList());
                }
                normalAdapter.setData(models);
                normalHolder.appList.setAdapter(normalAdapter);
                normalHolder.moreButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (normalListener != null) {
                            normalListener.onMoreClick(wrapper);
                        }
                    }
                });
                // Only item taps are forwarded, because normal rows have no add/open button.
                normalAdapter.setListener(new AppCategoryNormalItemAdapter.NormalItemListener() {
                    @Override
                    public void onItemClick(int position, PortalModel appModel) {
                        if (normalListener != null) {
                            normalListener.onAppClick(position, appModel);
                        }
                    }
                });
                break;
        }
    }

    /**
     * Used only by boutique rows.
     */
    public void setCategoryListener(CategoryListener listener) {
        this.categoryListener = listener;
    }

    /**
     * Used only by normal rows.
     */
    public void setNormalListener(NormalCategoryListener listener) {
        this.normalListener = listener;
    }

    /**
     * Any type other than 2 or 3 leaves viewHolder null, and null is what gets returned.
     */
    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int fatViewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View view;

        switch (fatViewType) {
            case boutiqueViewType:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.app_center_boutique, parent, false);
                viewHolder = new AppBoutiqueViewHolder(view);
                break;
            case normalViewType:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.app_center_normal_sort, parent, false);
                viewHolder = new AppCategoryNormalViewHolder(view);
                break;
        }

        return viewHolder;
    }

    /**
     * When a header is present, position 0 returns 0 and later positions move down one in
     * dataList. For example, position 1 reads dataList index 0. For position 0 the index would be
     * -1, but the header check returns before dataList is read. If dataList is null, every
     * non-header row counts as normal.
     */
    @Override
    public int getItemViewType(int position) {
        int i = position;
        if (getHeaderView() != null) {
            // 有header时数据下标需减一
            i = position - 1;
        }

        if (getHeaderView() != null && position == 0) {         // header
            return 0;
        } else if (dataList != null && dataList.get(i).getViewType() == AppCategoryWrapper.ViewType.BOUTIQUE) {
            return boutiqueViewType;
        } else {
            return normalViewType;
        }
    }
}
