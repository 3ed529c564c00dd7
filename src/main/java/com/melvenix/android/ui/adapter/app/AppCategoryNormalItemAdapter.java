/*
 * Shows one normal category's apps, each as a name, its FProfile text and a logo. Taps on an item
 * go to NormalItemListener with the position and model captured at bind time.
 * AppCategoryAdapterNew fills it with at most 10 apps per row.
 */
package com.melvenix.android.ui.adapter.app;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.PortalModel;
import com.galvonex.ui.viewHolder.app.AppCategoryNormalItemViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义分类-横向滑动
 */
public class AppCategoryNormalItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * setData can replace this with null; getItemCount treats null as empty.
     */
    private List<PortalModel> appModels = new ArrayList<>();
    private NormalItemListener listener;

    public void setListener(NormalItemListener listener) {
        this.listener = listener;
    }

    public interface NormalItemListener {
        void onItemClick(int position, PortalModel appModel);
    }

    @Override
    public int getItemCount() {
        return appModels == null ? 0 : appModels.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof AppCategoryNormalItemViewHolder) {
            AppCategoryNormalItemViewHolder itemHolder = (AppCategoryNormalItemViewHolder) holder;
            final PortalModel model = appModels.get(position);
            itemHolder.appName.setText(model.getAppName());
            // FProfile is shown as plain text here, not parsed as HTML.
            itemHolder.appDetail.setText(model.FProfile);
            ImageLoader.loadImage(MelvenixApplication.getContext(), model.getAppLogo(), itemHolder.appLogo, R.drawable.app_img_app_normal);
            // The listener is read at tap time, so it may be set after binding.
            itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(position, model);
                    }
                }
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the application context instead of the parent's context, while the
        // parent's layout params still apply.
        View view = LayoutInflater.from(MelvenixApplication.getContext()).inflate(R.layout.app_center_normal_sort_item, parent, false);
        return new AppCategoryNormalItemViewHolder(view);
    }

    /**
     * Keeps the caller's list reference and does not notify, so it must be set before the adapter
     * is attached.
     */
    public void setData(List<PortalModel> list) {
        this.appModels = list;
    }
}
