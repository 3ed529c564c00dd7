/*
 * Shows the apps being edited as cells whose order the user can change by dragging. The base
 * adapter's dataList holds the models: setItems replaces it, bindItem fills each cell, and
 * onItemMove keeps dataList in the same order as the screen so clicks resolve to the right model.
 * Each cell shows a delete badge except the entry named by the add-light-app string, and a click
 * goes to the registered EditAppListener.
 */
package com.telnomex.home;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.ui.adapter.BaseRecyclerAdapter;
import com.melvenix.android.ui.adapter.ItemDragCallback;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.PortalModel;

import java.util.Collections;
import java.util.List;

public class EmployeeEditeAppAdapter extends BaseRecyclerAdapter<PortalModel>
        implements ItemDragCallback {

    private static int columnCount = 5;
    private EditAppListener editActionListener;
    private boolean showCheckBox = true;

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Every item uses the same app cell layout, so viewType is not consulted.
        View view = LayoutInflater.from(MelvenixApplication.getContext()).inflate(R.layout.local_app_normal_section_list_item_2, parent, false);
        return new EmployeeAppViewHolder(view);
    }

    /**
     * Copies the given models into dataList and redraws every row; datas must be non-null.
     */
    @Override
    public void setItems(List<PortalModel> datas) {
        dataList.clear();
        dataList.addAll(datas);
        notifyDataSetChanged();
    }

    public void setOnEditActionListener(EditAppListener editActionListener) {
        this.editActionListener = editActionListener;
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, final int position, final PortalModel appBean) {
        if (holder instanceof EmployeeAppViewHolder) {
            EmployeeAppViewHolder viewHolde = (EmployeeAppViewHolder) holder;
            // A non-null defaultDrawableId is a drawable resource id written as decimal text.
            // Otherwise the logo is loaded through ImageLoader with a default placeholder.
            if (appBean.getDefaultDrawableId() != null) {
                viewHolde.iconView
                        .setImageResource(Integer.parseInt(appBean.getDefaultDrawableId()));
            } else {
                ImageLoader.loadImage(MelvenixApplication.getContext(), appBean.getAppLogo(),
                        viewHolde.iconView, R.drawable.app_img_app_normal);
            }
            viewHolde.nameView.setText(appBean.getAppName());
            // The add-light-app entry is found by comparing its display name with the localized
            // string resource. INVISIBLE rather than GONE keeps the badge's space, so cells stay
            // aligned.
            if (showCheckBox && !appBean.getAppName()
                    .equals(MelvenixApplication
                            .getContext().getString(R.string.sessison_func_add_light_app)) ) {
                viewHolde.deleteView.setVisibility(View.VISIBLE);
            } else {
                viewHolde.deleteView.setVisibility(View.INVISIBLE);
            }
            // Reports the model's current position and the model to the listener, if one is set.
            viewHolde.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (editActionListener != null) {
                        // indexOf is used instead of the bound position because notifyItemMoved
                        // moves rows without binding them again, so a captured position is stale
                        // after a drag. It returns the first equal model, or -1 if the model is no
                        // longer in the list.
                        editActionListener.onEditAction(dataList.indexOf(appBean), appBean);
                    }
                }
            });
        }
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Swaps only the two given positions. The data changes before notifyItemMoved, so the list
        // already matches when the row animates to its new slot.
        Collections.swap(dataList, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onItemDismiss(int position) {

    }

    @Override
    public void onItemClear(RecyclerView.ViewHolder viewHolder) {

    }

    public interface EditAppListener {
        void onEditAction(int position, Object object);
    }

    public class EmployeeAppViewHolder extends RecyclerView.ViewHolder {

        public ImageView iconView;
        public TextView nameView;
        public ImageView deleteView;
        public ImageView newView;

        public EmployeeAppViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.ic_app_ico);
            nameView = itemView.findViewById(R.id.ic_app_name);
            deleteView = itemView.findViewById(R.id.local_del_btn);
            newView = itemView.findViewById(R.id.local_new_btn);
        }
    }
}
