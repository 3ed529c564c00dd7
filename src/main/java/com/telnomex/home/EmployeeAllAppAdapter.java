/*
 * Shows a sectioned list of portal apps in a RecyclerView, where each PortalModel's type picks the
 * row kind: section title, app cell or blank footer. getItemViewType maps the type,
 * onCreateViewHolder builds the matching holder and onBindViewHolder fills it, so these three
 * switches must stay in step. An app cell shows an add icon or a disabled tick depending on
 * whether the app's id is in the selected list, and a click goes to the registered AllAppListener.
 */
package com.telnomex.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.PortalModel;

import java.util.ArrayList;
import java.util.List;

public class EmployeeAllAppAdapter extends RecyclerView.Adapter {

    /**
     * Owned by the adapter; setApps copies into it rather than keeping the caller's list.
     */
    private List<PortalModel> apps = new ArrayList<>();
    private AllAppListener itemActionListener;
    private static int columnCount = 5;

    private List<String> selectedIds;
    private boolean showCheckBox = true;
    private Context mContext;

    public EmployeeAllAppAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Replaces every row and redraws the whole list. The argument must be non-null because its
     * elements are copied with addAll.
     */
    public void setApps(List<PortalModel> apps) {
        this.apps.clear();
        this.apps.addAll(apps);
        this.notifyDataSetChanged();
    }

    /**
     * Keeps the caller's list by reference. While it is null, every app cell shows the tick, and a
     * later change to that same list appears only after another refresh.
     */
    public void setSelectedIds(List<String> selectedIds) {
        this.selectedIds = selectedIds;
        notifyDataSetChanged();
    }

    public void setOnItemActionListener(AllAppListener itemActionListener) {
        this.itemActionListener = itemActionListener;
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (apps.get(position).getType() == 1) { //分组title
            return 1;
        } else if (apps.get(position).getType() == 2) {
            return 2;//普通应用
        } else if (apps.get(position).getType() == 3) {
            return 3;//底部
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        final PortalModel portalModel = apps.get(position);
        final int viewType = getItemViewType(position);
        switch (viewType) {
            case 1:
                ViewHolderType viewHolderType = (ViewHolderType) holder;
                viewHolderType.titleView.setText(portalModel.getAppName());
                break;
            case 2:
                ViewHolderAPP viewHolderAPP = (ViewHolderAPP) holder;
                // defaultDrawableId holds a drawable resource id as decimal text, which is parsed
                // and shown directly. Only when it is null is the logo loaded from getAppLogo,
                // with app_img_app_normal as the placeholder.
                if (portalModel.getDefaultDrawableId() != null) {
                    viewHolderAPP.iconView
                            .setImageResource(Integer.parseInt(portalModel.getDefaultDrawableId()));
                } else {
                    ImageLoader.loadImage(MelvenixApplication.getContext(), portalModel.getAppLogo(),
                            viewHolderAPP.iconView, R.drawable.app_img_app_normal);
                }
                viewHolderAPP.nameView.setText(portalModel.getAppName());
                if (showCheckBox) {
                    // An app already chosen gets the disabled tick, and so does every app when no
                    // selection was given; all others get the add icon. Both branches set the
                    // image because a recycled holder keeps the previous row's icon.
                    if (selectedIds == null || selectedIds.contains(portalModel.getAppId())) {
                        viewHolderAPP.deleteView
                                .setImageResource(R.drawable.common_btn_tick_disable2);

                    } else {
                        viewHolderAPP.deleteView
                                .setImageResource(R.drawable.common_btn_add_nor);
                    }
                } else {
                    // When showCheckBox is off, the badge stays hidden and keeps its space in the
                    // layout.
                    viewHolderAPP.deleteView.setVisibility(View.INVISIBLE);
                }
                // The shared cell layout also has a new badge, which this list always hides.
                viewHolderAPP.newButtonView.setVisibility(View.GONE);
                viewHolderAPP.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemActionListener != null) {
                            // Passes the position and model that were captured when this row was
                            // bound.
                            itemActionListener.onItemAction(position, portalModel);
                        }
                    }
                });
                break;
            case 3:
                break;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case 1:
                View view = LayoutInflater
                        .from(MelvenixApplication.getContext())
                        .inflate(R.layout.fragment_more_title_item, parent, false);
                holder = new ViewHolderType(view);
                break;
            case 2:
                View appItemView = LayoutInflater
                        .from(MelvenixApplication.getContext())
                        .inflate(R.layout.local_app_normal_section_list_item_2, parent, false);
                holder = new ViewHolderAPP(appItemView);
                break;
            case 3:
                View footerView = new View(MelvenixApplication.getContext());
                // The footer is an empty full-width view 80 pixels tall; the height is raw pixels,
                // not density-scaled dp.
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 80);
                footerView.setLayoutParams(layoutParams);
                holder = new ViewHolderFooter(footerView);
                break;
        }
        return holder;
    }

    /**
     * Title rows reuse fragment_more_title_item but hide its operation text, so only the section
     * name shows.
     */
    public class ViewHolderType extends RecyclerView.ViewHolder {
        private final TextView titleView;
        private final View dividingLine;

        public ViewHolderType(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.type_tv);
            dividingLine = itemView.findViewById(R.id.dividing_line);
            itemView.findViewById(R.id.operation_tv).setVisibility(View.GONE);
        }
    }

    public class ViewHolderAPP extends RecyclerView.ViewHolder {
        public ImageView iconView;
        public TextView nameView;
        public ImageView newButtonView;
        public ImageView deleteView;

        public ViewHolderAPP(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.ic_app_ico);
            nameView = itemView.findViewById(R.id.ic_app_name);
            deleteView = itemView.findViewById(R.id.local_del_btn);
            newButtonView = itemView.findViewById(R.id.local_new_btn);
        }
    }

    public class ViewHolderFooter extends RecyclerView.ViewHolder {

        public ViewHolderFooter(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Receives the bound position and the clicked PortalModel, which is passed as Object.
     */
    public interface AllAppListener {
        void onItemAction(int position, Object object);
    }
}
